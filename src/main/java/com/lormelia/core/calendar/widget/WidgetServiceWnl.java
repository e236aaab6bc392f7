/*
 * Refreshes the calendar widget. Each pass builds the calendar layout with the clock, date and
 * weekday, the yi/ji text from DbZodiac, lunar text from ChineseCalendar and Lauar, a tap target,
 * and the located city's real-time weather, then pushes it to every WnlProvider instance. Passes
 * run on each start command and every ten seconds from mTimer, which onCreate starts and onDestroy
 * cancels. On API 26+ a start command first calls startForeground with a notification.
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
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 万年历小部件
 */
public class WidgetServiceWnl extends Service {
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // There is no direct draw here: the zero-delay timer gives the first pass, and
        // onStartCommand, which follows onCreate, draws as well.
        mTimer = new Timer();
        // The timer fires every 10,000 ms, so the HH:mm clock trails the real minute by at most
        // about ten seconds.
        mTimer.schedule(new MyTimerTask(), 0, 10 * 1000);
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
        if (Build.VERSION.SDK_INT >= 26) {
            // This is required because WnlProvider starts the service with startForegroundService
            // from API 26. The id passed must be non-zero, the notification needs a channel.
            MyNotifyUtil.createNotificationChannel(this, AppUtils.getAppName(this));
            startForeground(1, MyNotifyUtil.createNotification(this, AppUtils.getAppName(this), "万年历小部件"));
        }
        // Each start redraws straight away on the main thread, while timer passes run on the Timer
        // thread.
        updateViews();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateViews() {
        // The whole pass sits in this try because it also runs as a TimerTask; an exception
        // escaping a TimerTask ends the Timer's thread and every later tick.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                    R.layout.widget_wnl);
            setRemoteViews(this, remoteViews);
            updateWeatherUI(remoteViews);
            ComponentName componentName = new ComponentName(
                    getApplicationContext(), WnlProvider.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRemoteViews(Context context, RemoteViews remoteViews) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so December reads 11 and is passed on as 12.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        //时间
        String time = TimeUtils.formatDate(today.getTime(), "HH:mm");
        String todayStr = TimeUtils.formatDate(today.getTime(), "MM月dd日");
        String weekOfDate = TimeUtils.getWeekOfDate(today.getTime());
        remoteViews.setTextViewText(R.id.tv_time, time);
        remoteViews.setTextViewText(R.id.tv_date, todayStr + " " + weekOfDate);
        //黄历
        String yiStr = "无";
        String jiStr = "无";
        // A null result, or a null or empty yi or ji, keeps the placeholder text, so both views
        // are set on every pass.
        ZodiacInfo zodiacInfo = DbZodiac.getZodiacYiJi(context, year, month, day);
        if (zodiacInfo != null) {
            if (zodiacInfo.getYi() != null && !zodiacInfo.getYi().equals("")) {
                yiStr = zodiacInfo.getYi();
            }
            if (zodiacInfo.getJi() != null && !zodiacInfo.getJi().equals("")) {
                jiStr = zodiacInfo.getJi();
            }
        }
        remoteViews.setTextViewText(R.id.tv_huangli_yi, yiStr);
        remoteViews.setTextViewText(R.id.tv_huangli_ji, jiStr);
        ChineseCalendar chineseCalendar = new ChineseCalendar(today.getTime());
        String yearLiGan = chineseCalendar.getChinese(802);
        String yearDiZhi = chineseCalendar.getChinese(803);
        // The strings getChinese gives for 802 and 803 are concatenated as read, with no
        // separator.
        String nongli = yearLiGan + yearDiZhi;
        String lunarDay = Lauar.getSimpeLunar(year, month, day);
        remoteViews.setTextViewText(R.id.tv_lun_date, "农历 " + nongli);
        remoteViews.setTextViewText(R.id.tv_huangli, lunarDay);
        //设置PendingIntent
        Intent intent = new Intent();
        // The activity is resolved by class name in this app's package when tapped.
        intent.setClassName(context, context.getPackageName() + ".ui.activity.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this target across
        // passes; FLAG_IMMUTABLE meets the explicit mutability that API 31+ requires.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.root_view, pendingIntent);
    }

    /**
     * With no located city nothing is written; with a city but a null weatherInfo or realTime,
     * only the city text is set.
     */
    private void updateWeatherUI(RemoteViews remoteViews) {
        try {
            CityInfo lbsCity = WeatherUtils.getLbsCity();
            if (lbsCity == null) {
                return;
            }
            WeatherInfo weatherInfo = lbsCity.getWeatherInfo();
            String city = lbsCity.city;
            // The district wins when it is non-empty; a district of "" falls back to the city.
            if (lbsCity.district != null && !lbsCity.district.equals("")) {
                city = lbsCity.district;
            }
            remoteViews.setTextViewText(R.id.tv_city, city);
            if (weatherInfo != null) {
                WeatherRealTimeInfo realTime = weatherInfo.realTime;
                if (realTime != null) {
                    remoteViews.setTextViewText(R.id.weather_condition, realTime.weather);
                    // The icon is chosen from the current condition text through the same
                    // WeatherUtils lookup used for forecast icons.
                    int iconId = WeatherUtils.getColorCondIconDrawableId(realTime.weather);
                    remoteViews.setImageViewResource(R.id.iv_weather, iconId);
                    // For example weather "Cloudy" and tempCurrent 18 give "Cloudy·18°".
                    String weather = realTime.weather + "·" + realTime.tempCurrent + "°";
                    remoteViews.setTextViewText(R.id.tv_weather, weather);
                    remoteViews.setTextViewText(R.id.tv_aqi, "空气湿度 " + realTime.humidity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick rebuilds and pushes the whole layout; the catch in updateViews keeps this thread
     * alive after a failed pass.
     */
    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            updateViews();
        }
    }
}
