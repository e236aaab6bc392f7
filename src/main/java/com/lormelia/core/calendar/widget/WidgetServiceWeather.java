/*
 * Refreshes the weather widget on its own. Each pass builds the weather layout from the located
 * city's WeatherInfo (title, real-time conditions, three forecast days and a tap action to
 * WeatherActivity) and pushes it to every WeatherProvider instance. A pass runs in onCreate, on
 * each start command and every thirty minutes from mTimer, which onDestroy cancels. On API 26+
 * each start command first moves the service to the foreground with a notification.
 */
package com.lormelia.core.calendar.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MyNotifyUtil;
import com.lormelia.core.R;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 天气小部件
 */
public class WidgetServiceWeather extends Service {
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        updateViews();
        mTimer = new Timer();
        // The period is 30 * 60 * 1000 = 1,800,000 ms, and the zero delay gives an extra pass
        // right after the one above; this timer is never replaced, so repeated starts add passes
        // but not timers.
        mTimer.schedule(new MyTimerTask(), 0, 30 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26, a service started with startForegroundService must call startForeground
        // within a few seconds or the system stops the app. The id passed must be non-zero, the
        // notification needs a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            MyNotifyUtil.createNotificationChannel(this, AppUtils.getAppName(this));
            startForeground(1, MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), "天气小部件"));
        }
        // Each start redraws at once rather than waiting for the next half-hour tick.
        updateViews();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.widget_weather);
        setRemoteViews(this, remoteViews);
        ComponentName componentName = new ComponentName(
                getApplicationContext(), WeatherProvider.class);
        // This replaces the whole layout of every WeatherProvider instance, so views this pass did
        // not set fall back to layout defaults.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * A city with null WeatherInfo skips the title and the tap target, just as a null city does.
     * Everything sits inside the try, so an exception is logged instead of escaping into the timer
     * thread, where it would end the Timer.
     */
    private void setRemoteViews(Context context, RemoteViews remoteViews) {
        try {
            CityInfo lbsCity = WeatherUtils.getLbsCity();
            if (lbsCity == null) {
                return;
            }
            WeatherInfo weatherInfo = lbsCity.getWeatherInfo();
            if (weatherInfo != null) {
                // The heading text is whatever CityInfo.getTitle returns; no district-or-city
                // choice is made here.
                String title = lbsCity.getTitle();
                remoteViews.setTextViewText(R.id.tv_city, title);
                updateWeatherUI(weatherInfo, remoteViews);
                Intent intent = new Intent(context, WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this
                // intent across passes; FLAG_IMMUTABLE is the explicit mutability that API 31+
                // demands.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                //设置PendingIntent
                remoteViews.setOnClickPendingIntent(R.id.root_view, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Real-time fields are filled first, so a dayList with fewer than five entries throws only
     * after them and leaves the forecast slots from that point unfilled.
     */
    private void updateWeatherUI(WeatherInfo weatherInfo, RemoteViews remoteViews) {
        try {
            WeatherRealTimeInfo realTime = weatherInfo.realTime;
            if (realTime != null) {
                remoteViews.setTextViewText(R.id.weather_condition, realTime.weather);
                remoteViews.setTextViewText(R.id.weather_temprature, realTime.tempCurrent + "°");
                remoteViews.setTextViewText(R.id.weather_wind, realTime.windDirc + realTime.windSpeed);
                remoteViews.setTextViewText(R.id.weather_aqi, "空气湿度 " + realTime.humidity + "%");
            }
            List<WeatherDayInfo> dayInfoList = weatherInfo.dayList;
            // Indices 2 to 4 map to slots 1 to 3, so i = 3 writes the _2 views; a forecast line
            // reads like "Rain.12°/20° ".
            for (int i = 2; i < 5; i++) {
                WeatherDayInfo info = dayInfoList.get(i);
                String temp = info.weatherStart + "." + info.tempMin + "°/"
                        + info.tempMax + "° ";
                int colorImgId = WeatherUtils.getColorCondIconDrawableId(info.weatherStart);
                if (i == 2) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_1, WeatherUtils.prettyDate(info.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_1, temp);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_1, colorImgId);
                } else if (i == 3) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_2, WeatherUtils.prettyDate(info.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_2, temp);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_2, colorImgId);
                } else if (i == 4) {
                    remoteViews.setTextViewText(R.id.weather_forecast_date_3, WeatherUtils.prettyDate(info.date));
                    remoteViews.setTextViewText(R.id.weather_forecast_cond_3, temp);
                    remoteViews.setImageViewResource(R.id.weather_forecast_img_3, colorImgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs each thirty-minute tick on the Timer's background thread, never concurrently with
     * another tick.
     */
    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            updateViews();
        }
    }
}
