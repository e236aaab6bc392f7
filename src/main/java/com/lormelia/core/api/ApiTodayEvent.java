/*
 * Requests historical events for the month and day of a given date from a remote history API,
 * using BaseApi's MobAPPKEY. The reply is first read as a generic map. Only when retCode equals
 * "200" is its result member re-serialized and parsed into HistoryEventInfo objects. The list can
 * be cut to the first count items before it is delivered.
 */
package com.lormelia.core.api;

import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.HistoryEventInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**今天是*，历史上的今天发生什么事情
 */
public class ApiTodayEvent extends BaseApi {

    /**今天历史上发生的大事件
     * @param date
     * @param back
     */
    public static void getHistoryEvent(final int count,Date date, final ApiDataCallback<List<HistoryEventInfo>> back){
        // Only month and day are sent, so the year of date has no effect; for example, any 5 March
        // becomes "0305".
        String today = TimeUtils.formatDate(date,"MMdd");
        String url = "http://apicloud.mob.com/appstore/history/query";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key",MobAPPKEY);
        params.addQueryStringParameter("day",today);
        RequestUtil.requestGet(params, new ApiCallback<List<HistoryEventInfo>>() {
            @Override
            public void onComplete(String result) {
                getHistoryEventCallBack(count,result,back);
            }
        });
    }

    //回调请求结果
    private static void getHistoryEventCallBack(int count,String result, final ApiDataCallback<List<HistoryEventInfo>> callback) {
        List<HistoryEventInfo> list = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            Object retCode = map.get("retCode");
            // Gson maps JSON numbers to Double, so only a string "200" passes. A missing retCode
            // throws here and is reported through the catch.
            if(retCode.equals("200")){
                Object result1 = map.get("result");
                // Writing result back to JSON lets the TypeToken parse build HistoryEventInfo
                // objects instead of the plain maps produced by the first pass.
                String json = CoreAppData.getGson().toJson(result1);

                Type type = new TypeToken<List<HistoryEventInfo>>() {}.getType();
                list = CoreAppData.getGson().fromJson(json,type);
                // A count of zero or less keeps every item; for example, count 5 with 12 events
                // delivers the first 5.
                if(count > 0){
                    int i = 0;
                    List<HistoryEventInfo> newList = new ArrayList<>();
                    for (HistoryEventInfo item : list){
                        if(i < count){
                            newList.add(item);
                        }else{
                            break;
                        }
                        i++;
                    }
                    // The list is refilled in place, so the same instance goes to the callback.
                    list.clear();
                    list.addAll(newList);
                }
                callback.onSuccess(list);
            }else{
                callback.onError(-1,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, "");
        }
    }


}
