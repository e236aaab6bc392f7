/*
 * Fetches the latest draw for a named lottery type and parses it into a LotteryInfo. The request
 * path matches ApiLottery.getLotterInfo, except that this class does not extend BaseApi and sends
 * its own APPKEY constant as the key.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.HistoryEventInfo;
import com.lormelia.core.model.LotteryInfo;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiGames {
    private static final String APPKEY = "YOUR_MOB_APPKEY";

    /**
     * 最新彩票开奖
     */
    public static void getLotterInfo(String name, final ApiDataCallback<LotteryInfo> back) {
        RequestParams params = new RequestParams("http://apicloud.mob.com/lottery/query");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", APPKEY);
        params.addQueryStringParameter("name", name);
        RequestUtil.requestGet(params, new ApiCallback<List<HistoryEventInfo>>() {
            @Override
            public void onComplete(String result) {
                getLotterInfoCallBack(result, back);
            }
        });
    }

    /**
     * 最新彩票开奖 回调
     */
    private static void getLotterInfoCallBack(String result, ApiDataCallback<LotteryInfo> back) {
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            // Only retCode "200" leads to onSuccess, with the "result" object parsed as
            // LotteryInfo. Any other code, a missing retCode or any exception ends in onError(-1,
            // "").
            if (map.get("retCode").equals("200")) {
                String data = CoreAppData.getGson().toJson(map.get("result"));
                back.onSuccess(CoreAppData.getGson().fromJson(data, LotteryInfo.class));
            } else {
                back.onError(-1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

}
