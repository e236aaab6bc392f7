/*
 * Runs as a started foreground service whose one job is the weather notification. Each start picks
 * a city and posts its notification in the foreground. It then either stops, when the switch is
 * off, or fetches fresh weather when the stored data is stale. A successful fetch saves the city
 * and posts the notification again under the same id.
 */
package com.lormelia.core.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.WeatherConstants;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

/**
 * Keeps the weather notification in the status bar: shows the stored weather of the located city
 * (else the first city), refreshes it when stale and shows it again. With the notification switch
 * off it stops at once.
 */
public class WeatherService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The city is read first because the foreground notification built next shows its stored
        // weather.
        CityInfo cityInfo = getCity();
        // Started with startForegroundService, so startForeground comes first in every case.
        startForeground(WeatherNotificationUtils.NOTIFY_ID,
                WeatherNotificationUtils.getInstance().getWeatherNotification(this, cityInfo));
        // The switch counts as on when the preference has never been written.
        if (!PrefsUtil.getBoolean(WeatherConstants.sp_key_weather_notify, true)) {
            stopForeground(true);
            stopSelf();
            // Not sticky: if the system kills the service, it is not recreated until something
            // starts it again.
            return START_NOT_STICKY;
        }
        if (WeatherUtils.isNeedUpdate(cityInfo.getWeatherInfo())) {
            updateWeather(cityInfo);
        }
        return START_NOT_STICKY;
    }

    private CityInfo getCity() {
        // Order of choice: the located city, else the first saved city, else the default city when
        // the list is null or empty.
        CityInfo cityInfo = WeatherUtils.getLbsCity();
        if (cityInfo == null) {
            List<CityInfo> list = WeatherUtils.getCityList();
            cityInfo = (list != null && list.size() > 0) ? list.get(0) : WeatherUtils.getDefaultCityInfo();
        }
        return cityInfo;
    }

    private void updateWeather(final CityInfo cityInfo) {
        ApiWeather.getWeatherInfo(this, cityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo data) {
                cityInfo.setWeatherInfo(data);
                // The fetched weather is set on the same CityInfo before that object is passed on
                // to be stored.
                WeatherUtils.updateCity(cityInfo);
                // The switch is checked again because it may have been turned off while the
                // request was running.
                if (PrefsUtil.getBoolean(WeatherConstants.sp_key_weather_notify, true)) {
                    WeatherNotificationUtils.getInstance().showWeatherNotification(WeatherService.this, cityInfo);
                }
            }

            // A failed request leaves the notification posted by onStartCommand as it was.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
