/*
 * Fetches avatar pictures as lists of TouXiangInfo, either all of them or those of one category.
 * getParams builds each GET with the list URL, UTF-8 and two request headers. The two public
 * methods add order and paging (skip is an item offset, limit a count) and hand off to request,
 * which reads the data node of the reply as a typed list. A reply without data goes to onError
 * with its msg, and an unreadable body gives onError(-1, "").
 */
package com.lormelia.core.bizhi.head;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Avatar pictures, on the host of ApiIcon: all avatars or those of one category, paged by item
 * offset ("skip") and count ("limit").
 */
public class ApiHead {
    private static final String api_list = "http://xjl-api-v2.liaoxingqiu.com:80/avatar/list";
    /** The page size of a category list, which takes none from its caller. */
    private static final int CATE_PAGE_SIZE = 24;

    /**
     * Every request gets the same two headers here, so a change to them needs only this one place.
     */
    private static RequestParams getParams() {
        RequestParams params = new RequestParams(api_list);
        params.setCharset("UTF-8");
        params.addHeader("Authorization", "YOUR_AUTHORIZATION");
        params.addHeader("X-User-Token", "YOUR_USER_TOKEN");
        return params;
    }

    /**
     * 全部头像; orderBy 0 hot, 1 newest.
     */
    public static void getHeadList(int orderBy, int pageSize, int offset, ApiDataCallback<List<TouXiangInfo>> back) {
        // Note the parameter order: pageSize comes before offset, so getHeadList(0, 24, 48) asks
        // for 24 hot avatars starting at item 48.
        RequestParams params = getParams();
        params.addQueryStringParameter("order", orderBy);
        params.addQueryStringParameter("skip", offset);
        params.addQueryStringParameter("limit", pageSize);
        request(params, back);
    }

    /**
     * 分类头像
     */
    public static void getCateHeadList(String cid, int orderBy, int offset, ApiDataCallback<List<TouXiangInfo>> back) {
        RequestParams params = getParams();
        params.addQueryStringParameter("cid", cid);
        params.addQueryStringParameter("order", orderBy);
        params.addQueryStringParameter("skip", offset);
        // The category list always sends limit 24, so a caller paging it must step offset by 24:
        // 0, 24, 48.
        params.addQueryStringParameter("limit", CATE_PAGE_SIZE);
        request(params, back);
    }

    private static void request(RequestParams params, ApiDataCallback<List<TouXiangInfo>> back) {
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                try {
                    Map map = MBaseAppData.getGson().fromJson(result, Map.class);
                    // A missing data node, as in {"msg":"x"}, reports x; a present but empty array
                    // is a success with an empty list.
                    if (map.get("data") == null) {
                        back.onError(-1, map.get("msg") == null ? "" : map.get("msg").toString());
                        return;
                    }
                    // data is re-serialized and read with a TypeToken so the elements become
                    // TouXiangInfo objects rather than maps.
                    String json = MBaseAppData.getGson().toJson(map.get("data"));
                    List<TouXiangInfo> list = MBaseAppData.getGson().fromJson(json, new TypeToken<List<TouXiangInfo>>() {
                    }.getType());
                    back.onSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }
}
