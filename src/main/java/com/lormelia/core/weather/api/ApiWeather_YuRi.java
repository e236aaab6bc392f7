/*
 * Requests weather from a second source and offers helpers for rain data, sunrise and sunset text,
 * and air-quality grading. getWeatherInfo sends a city id with fixed body fields and headers and
 * passes the reply to getWeatherInfoCallBack, which writes it to the verbose log. getRainInfo
 * checks connectivity and hands the rest to ApiWeather_Zhwnl.
 */
package com.lormelia.core.weather.api;

import android.content.Context;
import android.util.Log;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;

import org.xutils.http.RequestParams;

public class ApiWeather_YuRi {

    final static String api = "http://weather.yuritianqi.com:80/weather/info";

    /**
     * A cityId of 0 is replaced by the fixed id 440305 before sending; any other value passes
     * through unchanged.
     */
    public static void getWeatherInfo(final int cityId, final ApiDataCallback<WeatherInfo> back) {
        int id = cityId;
        if (cityId == 0) {
            id = 440305;
        }
        RequestParams params = new RequestParams(api);
        params.addBodyParameter("city_id", id);
        params.addBodyParameter("city_type", 0);
        params.addBodyParameter("location", "113.950478,22.55473");
        params.addBodyParameter("sign", "YOUR_SIGN");
        params.addHeader("pkg-name", "com.yaoqi.yuriweather");
        params.addHeader("version-name", "1.6.0");
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                getWeatherInfoCallBack(result, back);
            }
        });
    }

    private static void getWeatherInfoCallBack(String result, ApiDataCallback<WeatherInfo> callback) {
        Log.v("ApiWeather_YuRi", result);
    }

    /**
     * With no network, onError(-1, ...) fires at once and no request is made. Otherwise the same
     * cityId and callback go to ApiWeather_Zhwnl, and context is used only for this check.
     */
    public static void getRainInfo(Context context, int cityId, ApiDataCallback<WeatherRainInfo> callback) {
        if (!NetUtils.isNetworkAvailable(context)) {
            callback.onError(-1, "没有网络");
            return;
        }
        ApiWeather_Zhwnl.getRainInfo(cityId, callback);
    }



    /**
     * Returns characters 11 to 15, which is the HH:mm part of a "yyyy-MM-dd HH:mm:ss" string.
     * Input shorter than 16 characters, or null, throws inside the try, and the input is returned
     * unchanged.
     */
    public static String getSunRiseSet(String timeStr) {
        String sunRiseSet;
        try {
            sunRiseSet = timeStr.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
            sunRiseSet = timeStr;
        }
        return sunRiseSet;
    }

    /**
     * Buckets an AQI value by inclusive upper bounds of 50, 100, 150, 200 and 250. For example,
     * 120 fails the first two checks and yields "轻度", values of 251 and above give "严重", and zero
     * or negative values fall in the first bucket.
     */
    public static String getAqi(int aqi) {
        String result;
        if (aqi <= 50) {
            result = "优";
        } else if (aqi <= 100) {
            result = "良";
        } else if (aqi <= 150) {
            result = "轻度";
        } else if (aqi <= 200) {
            result = "中度";
        } else if (aqi <= 250) {
            result = "重度";
        } else {
            result = "严重";
        }
        return result;
    }
}
