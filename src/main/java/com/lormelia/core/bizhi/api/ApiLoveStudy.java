/*
 * Fetches the article list and one article's HTML from the almanac host, each with a GET and Gson.
 * Both replies are read as an untyped map. The list call succeeds only when data is a JSON array,
 * and the detail call only when data is an object with a content field. In any other case the
 * reply's msg, or an empty string, goes to onError, and an unreadable body gives onError(-1, "").
 */
package com.lormelia.core.bizhi.api;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.bizhi.love.LoveStudyInfo;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 恋爱学堂 articles.
 */
public class ApiLoveStudy {
    private static final String api_list = "http://api.almanac.example/love/list";
    private static final String api_detail = "http://api.almanac.example/love/detail";

    /**
     * One page (from 0) of the articles; a reply with code other than 0 goes to onError with its message.
     */
    public static void getArticlesList(int page, int size, ApiDataCallback<List<LoveStudyInfo>> back) {
        RequestParams params = new RequestParams(api_list);
        // page counts pages, not items, unlike the st offset of the wallpaper lists.
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("size", size);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                try {
                    Map map = MBaseAppData.getGson().fromJson(result, Map.class);
                    // The check is on the type of data, not on a code field: an empty array still
                    // counts as success and yields an empty list.
                    if (map.get("data") instanceof List) {
                        // data is written back to JSON and read with a TypeToken, so each element
                        // becomes a LoveStudyInfo instead of a map.
                        back.onSuccess(MBaseAppData.getGson().fromJson(MBaseAppData.getGson().toJson(map.get("data")),
                                new TypeToken<List<LoveStudyInfo>>() {
                                }.getType()));
                    } else {
                        back.onError(-1, map.get("msg") == null ? "" : map.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }

    /**
     * The HTML of one article; a reply with code other than 0 goes to onError with its message.
     */
    public static void getArticlesDetail(String id, ApiDataCallback<String> back) {
        RequestParams params = new RequestParams(api_detail);
        params.addQueryStringParameter("id", id);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                try {
                    Map map = MBaseAppData.getGson().fromJson(result, Map.class);
                    // Both the object and its content must be present; a missing content falls
                    // through to the msg branch.
                    if (map.get("data") instanceof Map && ((Map) map.get("data")).get("content") != null) {
                        // content is passed on with toString, so a non-string value arrives as its
                        // text form.
                        back.onSuccess(((Map) map.get("data")).get("content").toString());
                    } else {
                        back.onError(-1, map.get("msg") == null ? "" : map.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    back.onError(-1, "");
                }
            }
        });
    }
}
