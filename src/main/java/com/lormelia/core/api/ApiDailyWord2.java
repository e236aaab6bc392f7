/*
 * Fetches the daily sentences up to a given date and passes them on as a list of WordInfo. The
 * date and a count of 10 go out as query parameters. The reply is unwrapped by ApiAstro.getData
 * and read as a typed list, and a failed reply ends in onError(-1, "").
 */
package com.lormelia.core.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.WordInfo;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 每日一句Api
 */
public class ApiDailyWord2 extends BaseApi {

    /**
     * Sent as count, the number of days asked for in one request.
     */
    public static final int COUNT = 10;

    /**
     * The sentences of the day dateTime ("yyyy-MM-dd") and the days before it, newest first.
     */
    public static void getWordList(Context context, String dateTime, final ApiDataCallback<List<WordInfo>> back) {
        RequestParams params = new RequestParams("http://api.almanac.example/dailyword");
        params.setCharset("UTF-8");
        // dateTime is sent as given, so it must already be in the yyyy-MM-dd form.
        params.addQueryStringParameter("date", dateTime);
        params.addQueryStringParameter("count", COUNT + "");
        RequestUtil.requestGet(params, new ApiCallback<List<WordInfo>>() {
            @Override
            public void onComplete(String result) {
                String data = ApiAstro.getData(result);
                if (data == null) {
                    back.onError(-1, "");
                    return;
                }
                List<WordInfo> list = CoreAppData.getGson().fromJson(data, new TypeToken<List<WordInfo>>() {
                }.getType());
                back.onSuccess(list);
            }
        });
    }
}
