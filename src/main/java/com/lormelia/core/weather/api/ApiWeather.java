package com.lormelia.core.weather.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;

/**
 * The weather API the screens call: checks the network, then asks the ApiWeather_Zhwnl service.
 * A reply that parsed to nothing is reported as an error, so callers keep the weather they have.
 */
public class ApiWeather extends ApiWeather_Zhwnl {

    /**
     * 获取城市天气
     */
    public static void getWeatherInfo(Context context, int cityCode, final ApiDataCallback<WeatherInfo> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "没有网络");
            return;
        }
        getWeatherInfo(cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo data) {
                // The publish time gates the whole parse, so without it nothing was read.
                if (data == null || data.publishTime == null || data.publishTime.equals("")) {
                    back.onError(-1, "获取天气失败");
                    return;
                }
                data.cityCode = cityCode;
                back.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                back.onError(code, msg);
            }
        });
    }

    /**
     * 获取分钟级降水预报
     */
    public static void getRainInfo(Context context, int cityCode, final ApiDataCallback<WeatherRainInfo> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "没有网络");
            return;
        }
        getRainInfo(cityCode, new ApiDataCallback<WeatherRainInfo>() {
            @Override
            public void onSuccess(WeatherRainInfo data) {
                if (data == null) {
                    back.onError(-1, "获取降水预报失败");
                    return;
                }
                back.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                back.onError(code, msg);
            }
        });
    }
}
