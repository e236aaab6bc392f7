/*
 * Fetches one page of icon theme entries for a category and returns them to the caller as a list
 * of strings. getIconList builds a GET request with fixed headers and cate_id and page query
 * parameters. RequestUtil passes the raw body to getIconListCallBack, which takes the "data" field
 * of the JSON object and parses it again as List<String>.
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * icon
 */
public class ApiIcon {

    /**
     * 获取图标列表
     *
     * @param cateId
     * @param page
     * @param back
     */
    public static void getIconList(int cateId, int page, ApiDataCallback<List<String>> back) {
        RequestParams params = new RequestParams("http://xjl-api-v2.liaoxingqiu.com:80/icon_album/themes");
        //公共header
        params.setCharset("UTF-8");
        params.addHeader("Authorization", "YOUR_AUTHORIZATION");
        params.addHeader("X-User-Token", "YOUR_USER_TOKEN");

        //其余参数
        params.addQueryStringParameter("cate_id",cateId);
        params.addQueryStringParameter("page",page);

        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                getIconListCallBack(result, back);
            }
        });
    }

    private static void getIconListCallBack(String result, ApiDataCallback<List<String>> callback) {
        try {
            Map map = MBaseAppData.getGson().fromJson(result, Map.class);
            // Gson first parsed the whole body as an untyped Map. Writing "data" back to JSON lets
            // the second parse apply the List<String> type.
            String json = MBaseAppData.getGson().toJson(map.get("data"));

            // A missing "data" field becomes the text "null", which passes this check. fromJson
            // then returns null, so onSuccess receives null rather than an empty list.
            if (json != null && !json.equals("")) {
                List<String> list = MBaseAppData.getGson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                callback.onSuccess(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a body that is not a JSON object, is reported as code
            // -1 with an empty message.
            callback.onError(-1, "");
        }
    }
}
