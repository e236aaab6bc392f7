/*
 * Fetches the driving restriction of one city and hands it on as a CarLimitInfo. The city is named
 * by the city_key of the CarLimitInfo passed in. The reply is unwrapped by ApiAstro.getData and
 * read into a new CarLimitInfo. Each day in its limits list is then given the top-level click_url
 * before onSuccess.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.CarLimitInfo;

import org.xutils.http.RequestParams;

/**
 * 尾号限行Api
 */
public class ApiCarLimit extends BaseApi {

    /**
     * Today's and tomorrow's restriction of the city (by city_key). Each day in limits also gets
     * the city's click_url, the page with the rules.
     */
    public static void getCarLimit(CarLimitInfo city, final ApiDataCallback<CarLimitInfo> back) {
        RequestParams params = new RequestParams("http://api.almanac.example/carlimit");
        params.setCharset("UTF-8");
        // Only city_key is read from the argument; its other fields play no part in the request.
        params.addQueryStringParameter("city", city.city_key);
        RequestUtil.requestGet(params, new ApiCallback<CarLimitInfo>() {
            @Override
            public void onComplete(String result) {
                String data = ApiAstro.getData(result);
                if (data == null) {
                    back.onError(-1, "");
                    return;
                }
                CarLimitInfo info = CoreAppData.getGson().fromJson(data, CarLimitInfo.class);
                // A reply without limits skips the copy and is still passed on; with limits, every
                // day object gets the same click_url, so a single day row can open the rules page
                // on its own.
                if (info.limits != null) {
                    for (CarLimitInfo day : info.limits) {
                        day.click_url = info.click_url;
                    }
                }
                back.onSuccess(info);
            }
        });
    }
}
