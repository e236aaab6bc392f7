/*
 * Builds GET requests to one wallpaper service for video categories, category video lists and
 * keyword search, and turns each text reply into typed lists for an ApiDataCallback. Each public
 * method starts from the shared base url, adds the fixed client parameters from setCommonParams
 * plus its own "type" and paging values, and hands the request to RequestUtil.requestGet. The
 * reply string goes to a matching private method that walks nested maps with Gson, converting XML
 * to JSON first where the server answers in XML. A missing final key gives onSuccess with an empty
 * list, while any exception during parsing gives onError(-1, "").
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.info.VideoInfo;
import com.lormelia.core.bizhi.info.VideoTypeInfo;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiVideo {
    /**
     * Base address shared by all three endpoints; each appends "wplist.php" and differs only in
     * its query parameters.
     */
    private static String url = "https://serv.wallpapercdn.com:443/wallpaper/";

    /**
     * Called by each public method right after its RequestParams is built, so every request
     * carries the same fixed client-identification values and the UTF-8 charset.
     */
    private static void setCommonParams(RequestParams requestParams) {
        requestParams.setCharset("UTF-8");
        requestParams.addQueryStringParameter("user", "DEFAULT_USER");
        requestParams.addQueryStringParameter("uid", "YOUR_UID");
        requestParams.addQueryStringParameter("prod", "WallpaperDuoduo5.7.1.1");
        requestParams.addQueryStringParameter("isrc", "WallpaperDuoduo5.7.1.1_vivo.apk");
        requestParams.addQueryStringParameter("dev", "vivo%3EPD2047%3EV2047A");
        requestParams.addQueryStringParameter("pkg", "com.shoujiduoduo.wallpaper");
        requestParams.addQueryStringParameter("vc", "6005711");
        requestParams.addQueryStringParameter("av", "30");
        requestParams.addQueryStringParameter("platform", "Android");
        requestParams.addQueryStringParameter("promotions_vc", "6");
    }

    public static void getVideoType(ApiDataCallback<List<VideoTypeInfo>> backCall) {
        String interfaceUrl = url + "wplist.php";

        RequestParams requestParams = new RequestParams(interfaceUrl);
        setCommonParams(requestParams);
        requestParams.addQueryStringParameter("type", "getconfig");

        RequestUtil.requestGet(requestParams, new ApiCallback<List<VideoTypeInfo>>() {
            @Override
            public void onComplete(String resultStr) {
                getVideoTypeCallBack(resultStr, backCall);
            }
        });
    }

    private static void getVideoTypeCallBack(String resultStr, ApiDataCallback<List<VideoTypeInfo>> backCall) {
        // The configuration arrives as XML, so it is converted to a JSON string before Gson can
        // read it.
        XmlToJson mXmlToJson = new XmlToJson.Builder(resultStr).build();
        String mXmlToJsonStr = mXmlToJson.toString();

        Gson gson = new Gson();
        try {
            String result;
            // Each level is read as an untyped Map and its child re-serialised with toJson so the
            // next fromJson can parse it: config, then item, then a list of maps. If a level is
            // missing, toJson gives "null", the next map is null and the following get throws,
            // which the catch reports through onError.
            Map<String, Object> mMap = gson.fromJson(mXmlToJsonStr, Map.class);
            String configMapStr = gson.toJson(mMap.get("config"));
            Map<String, Object> configMap = gson.fromJson(configMapStr, Map.class);
            String itemListStr = gson.toJson(configMap.get("item"));
            List<Map> configList = gson.fromJson(itemListStr, new TypeToken<List<Map>>() {
            }.getType());
            // the video categories are a JSON string in the "tab_vdesk" config item
            result = "";
            // Takes the value of the first item named "tab_vdesk"; an item with no name makes
            // equals throw on null, which also ends in onError.
            for (Map configMapItem : configList) {
                if (configMapItem.get("name").equals("tab_vdesk")) {
                    result = configMapItem.get("value").toString();
                    break;
                }
            }


            // No matching item leaves result empty, which is reported as success with an empty
            // list rather than as an error.
            if (!result.equals("")) {
                List<VideoTypeInfo> list = gson.fromJson(result, new TypeToken<List<VideoTypeInfo>>() {
                }.getType());
                backCall.onSuccess(list);
            } else {
                backCall.onSuccess(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            backCall.onError(-1, "");
        }
    }

    /**
     * cid is sent as "listid" and the page index page / pageNum as "pg".
     */
    public static void getVideoList(int cid, int page, int pageNum, ApiDataCallback<List<VideoInfo>> backCall) {
        String interfaceUrl = url + "wplist.php";

        RequestParams requestParams = new RequestParams(interfaceUrl);
        setCommonParams(requestParams);
        requestParams.addQueryStringParameter("type", "getlistv2");
        requestParams.addQueryStringParameter("spvideo", 1);
        requestParams.addQueryStringParameter("listid", cid);
        // page is the item offset of the list; the server counts pages of pageNum items.
        requestParams.addQueryStringParameter("pg", page / pageNum);

        RequestUtil.requestGet(requestParams, new ApiCallback<List<VideoInfo>>() {
            @Override
            public void onComplete(String resultStr) {
                getVideoListCallBack(resultStr, backCall);
            }
        });
    }

    private static void getVideoListCallBack(String resultStr, ApiDataCallback<List<VideoInfo>> backCall) {
        Gson gson = new Gson();
        try {
            String uservideoStr;
            String result;
            // The same endpoint may answer in XML or JSON: a reply starting with the XML
            // declaration is converted and read from list.uservideo, any other reply is parsed as
            // JSON and read from the top-level videos key.
            if (resultStr.startsWith("<?xml version=")) {
                XmlToJson mXmlToJson = new XmlToJson.Builder(resultStr).build();
                String mXmlToJsonStr = mXmlToJson.toString();
                Map<String, Object> mMap = gson.fromJson(mXmlToJsonStr, Map.class);
                String listMapStr = gson.toJson(mMap.get("list"));
                Map<String, Object> listMap = gson.fromJson(listMapStr, Map.class);
                // A missing uservideo or videos key becomes "", which the check below turns into
                // an empty success list.
                uservideoStr = listMap.get("uservideo") == null ? "" : gson.toJson(listMap.get("uservideo"));
                result = uservideoStr;
            } else {
                Map<String, Object> mMap = gson.fromJson(resultStr, Map.class);
                uservideoStr = mMap.get("videos") == null ? "" : gson.toJson(mMap.get("videos"));
                result = uservideoStr;
            }
            if (!result.equals("")) {
                List<VideoInfo> list = gson.fromJson(result, new TypeToken<List<VideoInfo>>() {
                }.getType());
                backCall.onSuccess(list);
            } else {
                backCall.onSuccess(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            backCall.onError(-1, "");
        }
    }

    /**
     * Unlike getVideoList, page goes to pg unchanged, so callers pass a page index here rather
     * than an item offset.
     */
    public static void searchVideoList(String keyword, int page, ApiDataCallback<List<VideoInfo>> backCall) {
        String interfaceUrl = url + "wplist.php";

        RequestParams requestParams = new RequestParams(interfaceUrl);
        setCommonParams(requestParams);
        requestParams.addQueryStringParameter("type", "searchv2");
        requestParams.addQueryStringParameter("keyword", keyword);
        requestParams.addQueryStringParameter("pg", page);
        requestParams.addQueryStringParameter("res", "all");

        RequestUtil.requestGet(requestParams, new ApiCallback<List<VideoInfo>>() {
            @Override
            public void onComplete(String resultStr) {
                searchVideoListCallBack(resultStr, backCall);
            }
        });
    }

    private static void searchVideoListCallBack(String resultStr, ApiDataCallback<List<VideoInfo>> backCall) {
        Gson gson = new Gson();
        try {
            // Walks data, then video, then hit, re-serialising each level; a missing data or video
            // level throws and becomes onError, while a missing hit gives an empty list.
            Map<String, Object> mMap = gson.fromJson(resultStr, Map.class);
            String result = gson.toJson(mMap.get("data"));
            mMap = gson.fromJson(result, Map.class);
            result = gson.toJson(mMap.get("video"));
            mMap = gson.fromJson(result, Map.class);
            result = mMap.get("hit") == null ? "" : gson.toJson(mMap.get("hit"));
            if (!result.equals("")) {
                List<VideoInfo> list = gson.fromJson(result, new TypeToken<List<VideoInfo>>() {
                }.getType());
                backCall.onSuccess(list);
            } else {
                backCall.onSuccess(new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            backCall.onError(-1, "");
        }
    }
}
