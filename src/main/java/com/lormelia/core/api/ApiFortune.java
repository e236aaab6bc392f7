/*
 * Requests fortune data from two remote services for a given person. getFortuneInfo and
 * getFortuneDayInfo each build the query from the caller's details and send a GET. Their private
 * callbacks report through ApiDataCallback: the first extracts a nested object into
 * ZodiacFortuneInfo, and the second passes the raw body through unchanged. Errors here carry the
 * exception message rather than an empty string.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.UserFortuneInfo;
import com.lormelia.core.module.zodiac.ZodiacFortuneInfo;

import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiFortune {

    public static void getFortuneInfo(String userName, String date,
                                      String time, int gender, final ApiDataCallback<ZodiacFortuneInfo> back) {
        // Removes every hyphen from the date, so "1990-05-12" becomes "19900512". Time is sent as
        // given, and gender is converted with String.valueOf.
        String birthDay = date.replace("-", "");
        RequestParams params = new RequestParams("http://zhwnlapi.etouch.cn/Ecalender/api/query/fortune");
        params.addQueryStringParameter("name", userName);
        params.addQueryStringParameter("birthDate", birthDay);
        params.addQueryStringParameter("birthTime", time);
        params.addQueryStringParameter("gender", String.valueOf(gender));
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getAstroInfoCallBack(result, back);
            }
        });
    }

    /**
     * 获取用户运势
     */
    private static void getAstroInfoCallBack(String result, ApiDataCallback<ZodiacFortuneInfo> back) {
        try {
            // Walks two levels, "data" and then "user_fortune", parsing each level back into a
            // Map. If "data" is missing, dataMap is null and the lookup throws, which is reported
            // as onError with the exception message.
            Map map = CoreAppData.getGson().fromJson(result, Map.class);
            String data = CoreAppData.getGson().toJson(map.get("data"));
            Map dataMap = CoreAppData.getGson().fromJson(data, Map.class);
            data = CoreAppData.getGson().toJson(dataMap.get("user_fortune"));
            back.onSuccess(CoreAppData.getGson().fromJson(data, ZodiacFortuneInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, e.getMessage());
        }
    }

    public static void getFortuneDayInfo(UserFortuneInfo fortuneInfo, final ApiDataCallback<String> back) {
        RequestParams params = new RequestParams("https://coco70.51wnl-cq.com/numberologynew/fortune/GetFaXianDailyFortune");
        // A sex value of 1 maps to "男", and every other value, including 0, maps to "女". The
        // birthday parameter is taken from the age field as is.
        String gender = fortuneInfo.sex == 1 ? "男" : "女";
        String birthDay = fortuneInfo.age;
        params.addQueryStringParameter("name", fortuneInfo.realName);
        params.addQueryStringParameter("birthday", birthDay);
        params.addQueryStringParameter("sex", gender);
        params.addQueryStringParameter("cc","CN");
        params.addQueryStringParameter("av","5.1.0");
        params.addQueryStringParameter("logintoken", "");
        params.addQueryStringParameter("calendarType", "basics");
        params.addQueryStringParameter("authtime", "1586357631");
        params.addQueryStringParameter("authsign", "YOUR_AUTH_SIGN");
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getFortuneDayInfoCallBack(result, back);
            }
        });
    }

    private static void getFortuneDayInfoCallBack(String result, ApiDataCallback<String> back) {
        try {
            // The body is forwarded unparsed, so the caller must decode it. The catch only sees
            // exceptions thrown by back.onSuccess itself.
            back.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, e.getMessage());
        }
    }

}
