/*
 * Fetches fuel prices grouped by province and flattens them into a list of GasolineInfo.
 * getGasolineData sends a GET with the MobAPPKEY key, and getGasolineDataCallBack checks retCode
 * and converts each entry of the "result" object.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.GasolineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiGasoline extends BaseApi {

    /**
     * 获取油价 列表
     */
    public static void getGasolineData(final ApiDataCallback<List<GasolineInfo>> back) {
        String key = MobAPPKEY;
        RequestParams params = new RequestParams("http://apicloud.mob.com/oil/price/province/query");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("key", key);
        RequestUtil.requestGet(params, new ApiCallback<GasolineInfo>() {
            @Override
            public void onComplete(String result) {
                getGasolineDataCallBack(result, back);
            }
        });
    }

    private static void getGasolineDataCallBack(String result, ApiDataCallback<List<GasolineInfo>> back) {
        List<GasolineInfo> list = new ArrayList<>();
        try {
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            if (map.get("retCode").equals("200")) {
                String data = CoreAppData.getGson().toJson(map.get("result"));
                // "result" is an object whose values are per-entry maps, so it is read as a
                // HashMap. Each value is then re-serialized and parsed into GasolineInfo, and the
                // keys are dropped. List order follows the HashMap's iteration order, not the
                // order in the response.
                Map<String, Map<String, String>> cacheData = CoreAppData.getGson().fromJson(data, HashMap.class);
                for (Map.Entry<String, Map<String, String>> entry : cacheData.entrySet()) {
                    data = CoreAppData.getGson().toJson(entry.getValue());
                    list.add(CoreAppData.getGson().fromJson(data, GasolineInfo.class));
                }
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
