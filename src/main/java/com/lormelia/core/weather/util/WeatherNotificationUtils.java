/*
 * Builds and posts one weather notification under NOTIFY_ID on channel CHANNEL_ID.
 * getWeatherNotification assembles it from a city's stored weather and showWeatherNotification
 * posts it. clearWeatherNotification stops the service first and then cancels the notification.
 * WeatherService hands the same built notification to startForeground, so posting again with
 * NOTIFY_ID replaces what that service shows.
 */
package com.lormelia.core.weather.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;

/**
 * The ongoing weather notification of the status bar: the located city's weather now and today's
 * range. Tapping it opens WeatherActivity.
 */
public class WeatherNotificationUtils {
    public static final String CHANNEL_ID = "weather_notify";
    public static final int NOTIFY_ID = 1001;

    /**
     * Created on the first getInstance call and kept afterwards; the class holds no other state.
     */
    private static WeatherNotificationUtils mInstance;

    public static WeatherNotificationUtils getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherNotificationUtils();
        }
        return mInstance;
    }

    private NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void createChannel(Context context) {
        // Channels exist only from API 26. Creating a channel with an existing id does not add a
        // second one, so this runs before every build. The channel has low importance, so the
        // notification shows without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.weather_notify_channel), NotificationManager.IMPORTANCE_LOW);
            getManager(context).createNotificationChannel(channel);
        }
    }

    /**
     * Builds the notification for a city; a city without weather shows "暂无天气数据".
     */
    public Notification getWeatherNotification(Context context, CityInfo cityInfo) {
        createChannel(context);
        // A null city gives an empty title along with the no-data text and icon.
        String title = cityInfo == null ? "" : cityInfo.getTitle();
        String content = "暂无天气数据";
        int icon = R.drawable.weather_no;
        WeatherInfo info = cityInfo == null ? null : cityInfo.getWeatherInfo();
        if (info != null && info.realTime != null) {
            WeatherRealTimeInfo real = info.realTime;
            // The title becomes the city title, two spaces, then the weather and temperature, e.g.
            // a city title followed by "  晴 25°".
            title = title + "  " + real.weather + " " + real.tempCurrent + "°";
            icon = WeatherUtils.getColorCondIconDrawableId(real.weather);
            StringBuilder sb = new StringBuilder();
            // dayList[1] is today, as on the weather cards.
            if (info.dayList != null && info.dayList.size() > 1) {
                // Only reached with two or more day entries; with fewer, the text starts at the
                // air quality.
                WeatherDayInfo today = info.dayList.get(1);
                sb.append("今天 ").append(today.tempMin).append("°~").append(today.tempMax).append("°  ");
            }
            if (real.aqi != null && real.aqi.quality != null) {
                sb.append("空气").append(real.aqi.quality).append("  ");
            }
            // The content reads today's range, then the air quality, then the wind; every part but
            // the last ends with two spaces.
            sb.append(real.windDirc).append(real.windSpeed);
            content = sb.toString();
        }
        Intent intent = new Intent(context, WeatherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code NOTIFY_ID with FLAG_UPDATE_CURRENT makes each rebuild reuse one
        // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away, and setOnlyAlertOnce lets each
        // repost under the same id update it without alerting again.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * 显示天气通知
     */
    public void showWeatherNotification(Context context, CityInfo cityInfo) {
        // Posting under NOTIFY_ID replaces the current notification, including the one the
        // foreground service put up.
        getManager(context).notify(NOTIFY_ID, getWeatherNotification(context, cityInfo));
    }

    /**
     * 清除天气通知: stops the service that keeps it in the foreground and removes it.
     */
    public void clearWeatherNotification(Context context) {
        // The service goes first, since a notification still bound to a foreground service is not
        // removed by cancel.
        WeatherUtils.stopWeatherService(context);
        getManager(context).cancel(NOTIFY_ID);
    }
}
