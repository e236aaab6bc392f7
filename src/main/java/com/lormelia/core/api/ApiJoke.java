/*
 * Fetches one page of jokes. getJokeList sends a GET with page and maxResult parameters, and
 * getJokeListCallBack digs the list out of the response and reports it through ApiDataCallback.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.JokeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 获取笑话Api
 */
public class ApiJoke extends BaseApi {

    public static void getJokeList(int page, int size, final ApiDataCallback<List<JokeInfo>> back) {
        RequestParams params = new RequestParams("http://route.showapi.com/341-1");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("showapi_appid", "YOUR_SHOWAPI_APPID");
        params.addQueryStringParameter("showapi_sign", "YOUR_SHOWAPI_SIGN");
        // Page and size are turned into strings by concatenating them with an empty string, and no
        // range check is made here.
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("maxResult", size + "");
        RequestUtil.requestGet(params, new ApiCallback<List<JokeInfo>>() {
            @Override
            public void onComplete(String result) {
                getJokeListCallBack(result, back);
            }
        });
    }

    private static void getJokeListCallBack(String result, ApiDataCallback<List<JokeInfo>> back) {
        List<JokeInfo> list = new ArrayList<>();
        try {
            // Extracts showapi_res_body and then contentlist, re-parsing each level, and no status
            // field is checked. A missing body gives a null map whose lookup throws and ends in
            // onError. A missing contentlist parses to null and is passed to onSuccess.
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            String data = CoreAppData.getGson().toJson(map.get("showapi_res_body"));
            map = CoreAppData.getGson().fromJson(data, Map.class);
            data = CoreAppData.getGson().toJson(map.get("contentlist"));
            list = CoreAppData.getGson().fromJson(data, new TypeToken<List<JokeInfo>>() {
            }.getType());
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
