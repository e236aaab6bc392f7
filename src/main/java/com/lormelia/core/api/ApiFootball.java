/*
 * Fetches a football team list. getTeamList sends a GET carrying the MobAPPKEY key, and
 * getTeamListCallBack turns the response body into a List of FootballInfo for the caller's
 * ApiDataCallback.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.HistoryEventInfo;
import com.lormelia.core.module.subscribe.FootballInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiFootball extends BaseApi {

    /**
     * 获取球队列表
     */
    public static void getTeamList(final ApiDataCallback<List<FootballInfo>> back) {
        RequestParams params = new RequestParams("http://apicloud.mob.com/football/league/queryParam");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", MobAPPKEY);
        RequestUtil.requestGet(params, new ApiCallback<List<FootballInfo>>() {
            @Override
            public void onComplete(String result) {
                getTeamListCallBack(result, back);
            }
        });
    }

    /**
     * Success needs retCode equal to the string "200", after which the "result" field is
     * re-serialized and parsed as a list. Any other code, a missing field or an exception,
     * including one from back.onSuccess, ends in onError(-1, ""). The empty list created first is
     * overwritten on success and never delivered.
     */
    private static void getTeamListCallBack(String result, ApiDataCallback<List<FootballInfo>> back) {
        List<FootballInfo> list = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            if (map.get("retCode").equals("200")) {
                String data = CoreAppData.getGson().toJson(map.get("result"));
                list = CoreAppData.getGson().fromJson(data, new TypeToken<List<FootballInfo>>() {
                }.getType());
                back.onSuccess(list);
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
