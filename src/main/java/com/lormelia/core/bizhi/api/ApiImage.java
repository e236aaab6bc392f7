/*
 * Builds GET requests for wallpaper categories, image lists and albums, all against one endpoint
 * whose type parameter picks the list. getParams starts every request with the URL, UTF-8 and the
 * type. The public methods add paging (st is the item offset, pc the count) and other filters.
 * Each reply goes to parseList with the JSON key its list sits under (images, cates or albums).
 * parseList reads the whole body as a map, pulls out that key and reads it as a typed list for
 * onSuccess; anything else goes to onError.
 */
package com.lormelia.core.bizhi.api;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.bizhi.info.AlbumInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Wallpaper images on the wallpaper host of ApiVideo (wplist.php): categories, image lists by
 * category, albums and album images. Lists are paged by item offset ("st") and count ("pc").
 */
public class ApiImage {
    private static final String url = "https://serv.wallpapercdn.com:443/wallpaper/wplist.php";

    /**
     * Every request starts here, so the charset and the type parameter are set in one place;
     * callers add the rest.
     */
    private static RequestParams getParams(String type) {
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("type", type);
        return params;
    }

    /**
     * 竖屏壁纸: images of category pid (all categories when empty); orderBy 0 hot, 1 newest.
     */
    public static void getImageList_Android(String pid, int offset, int size, int orderBy, ApiDataCallback<List<ImageInfo>> back) {
        // orient "v" selects portrait images.
        getImageList(pid, offset, size, orderBy, "v", back);
    }

    /**
     * 横屏壁纸, as getImageList_Android.
     */
    public static void getImageList_Android_Hori(String pid, int offset, int size, int orderBy, ApiDataCallback<List<ImageInfo>> back) {
        // The same list with orient "h", for landscape images.
        getImageList(pid, offset, size, orderBy, "h", back);
    }

    /**
     * The third channel, served from the same host: category pid by hot order.
     */
    public static void getImageList_360(String pid, int offset, int size, ApiDataCallback<List<ImageInfo>> back) {
        // Order is fixed at 0 (hot) and orient at "v"; only the category and paging come from the
        // caller.
        getImageList(pid, offset, size, 0, "v", back);
    }

    private static void getImageList(String pid, int offset, int size, int orderBy, String orient, ApiDataCallback<List<ImageInfo>> back) {
        RequestParams params = getParams("imglist");
        // A null pid is sent as an empty listid, the same as "", which the list reads as all
        // categories.
        params.addQueryStringParameter("listid", pid == null ? "" : pid);
        // offset counts items, not pages: the third page of 20 starts at st=40.
        params.addQueryStringParameter("st", offset);
        params.addQueryStringParameter("pc", size);
        params.addQueryStringParameter("order", orderBy);
        params.addQueryStringParameter("orient", orient);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                // The TypeToken carries the element type into parseList, so the list holds
                // ImageInfo objects rather than maps.
                parseList(result, "images", new TypeToken<List<ImageInfo>>() {
                }.getType(), back);
            }
        });
    }

    /**
     * 壁纸分类
     */
    public static void getImageTypeList(ApiDataCallback<List<ImageTypeInfo>> back) {
        RequestUtil.requestGet(getParams("imgcate"), new ApiCallback() {
            @Override
            public void onComplete(String result) {
                parseList(result, "cates", new TypeToken<List<ImageTypeInfo>>() {
                }.getType(), back);
            }
        });
    }

    /**
     * 专辑列表
     */
    public static void getAlbumList_Android(int offset, int size, ApiDataCallback<List<AlbumInfo>> back) {
        RequestParams params = getParams("albumlist");
        params.addQueryStringParameter("st", offset);
        params.addQueryStringParameter("pc", size);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                parseList(result, "albums", new TypeToken<List<AlbumInfo>>() {
                }.getType(), back);
            }
        });
    }

    /**
     * 专辑图片: the images of an album from item offset on; orderBy is not used by this list.
     */
    public static void getImageList_Album_Android(String albumId, int offset, int size, int orderBy, ApiDataCallback<List<ImageInfo>> back) {
        RequestParams params = getParams("albumimgs");
        params.addQueryStringParameter("albumid", albumId);
        params.addQueryStringParameter("st", offset);
        params.addQueryStringParameter("pc", size);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                parseList(result, "images", new TypeToken<List<ImageInfo>>() {
                }.getType(), back);
            }
        });
    }

    /**
     * The list under key; an error reply ({"status":"error","msg":...}) or an unreadable body
     * goes to onError.
     */
    private static <T> void parseList(String result, String key, Type type, ApiDataCallback<List<T>> back) {
        // A null body is treated as a network failure and reported with its own message instead of
        // a parse error.
        if (result == null) {
            back.onError(-1, "网络请求失败");
            return;
        }
        try {
            Gson gson = MBaseAppData.getGson();
            Map map = gson.fromJson(result, Map.class);
            // A reply without the key is taken as an error reply, and its msg goes to onError:
            // {"status":"error","msg":"x"} gives onError(-1, "x"). An empty array under the key is
            // not null, so it is a success with an empty list.
            if (map.get(key) == null) {
                Object msg = map.get("msg");
                back.onError(-1, msg == null ? "" : msg.toString());
                return;
            }
            // The value under key is re-serialized and read with the caller's Type, because the
            // Map parse left it as plain maps and lists.
            List<T> list = gson.fromJson(gson.toJson(map.get(key)), type);
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
