/*
 * Keeps two home-screen widgets current from one started service. On creation, on each start
 * command and on each timer tick it rebuilds the weather layout for WeatherProvider and the
 * calendar layout for WnlProvider, then pushes both through AppWidgetManager. The weather layout
 * takes the located city, its real-time conditions and three forecast days from WeatherUtils. The
 * calendar layout takes the clock, date and weekday, the yi/ji text from DbZodiac, lunar text from
 * ChineseCalendar and Lauar, and the same real-time weather. The only state is mTimer, which a
 * start command replaces and onDestroy cancels.
 */
package com.lormelia.core.calendar.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetService extends Service {
    /**
     * Drives the periodic redraw: it is created in onCreate, swapped for a one-second timer by
     * each onStartCommand, and cancelled in onDestroy.
     */
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Draws on the main thread before any timer exists; the timer below has zero delay, so its
        // thread draws again almost at once.
        updateViews();
        mTimer = new Timer();
        // The period is 10 * 1000 = 10,000 ms, so the HH:mm clock text can trail the real minute
        // by up to ten seconds until a start command shortens the period.
        mTimer.schedule(new MyTimerTask(), 0, 10 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateViews();
        // Only one timer runs: the one started before (in onCreate or an earlier start) is stopped.
        mTimer.cancel();
        mTimer = new Timer();
        // After any start command the period drops to 1000 ms, so both widgets are rebuilt and
        // pushed every second until the service is destroyed.
        mTimer.schedule(new MyTimerTask(), 0, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Weather comes first, then the calendar; each builds its own RemoteViews, so the order only
     * decides which widget refreshes first.
     */
    private void updateViews() {
        updateWeatherViews();
        updateZodiacViews();
    }

    private void updateWeatherViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.widget_weather);
        setWeatherRemoteViews(this, remoteViews);
        ComponentName componentName = new ComponentName(
                getApplicationContext(), WeatherProvider.class);
        // Passing a ComponentName applies these views to every placed instance of that provider
        // and replaces the whole layout, so any view not set in this pass shows its layout
        // default.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * With no located city it returns early, leaving the text and the click target unset for this
     * pass.
     */
    private void setWeatherRemoteViews(Context context, RemoteViews remoteViews) {
        CityInfo lbsCity = WeatherUtils.getLbsCity();
        if (lbsCity == null) {
            return;
        }
        WeatherInfo weatherInfo = lbsCity.getWeatherInfo();
        String city = lbsCity.city;
        // A non-empty district wins over the city; a district that is "" or null falls back to
        // lbsCity.city.
        if (lbsCity.district != null && !lbsCity.district.equals("")) {
            city = lbsCity.district;
        }
        remoteViews.setTextViewText(R.id.tv_city, city);
        updateWeatherUI(weatherInfo, remoteViews);
        Intent intent = new Intent(context, WeatherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent on
        // every pass instead of creating new ones; FLAG_IMMUTABLE gives the explicit mutability
        // that API 31+ requires.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //设置PendingIntent
        remoteViews.setOnClickPendingIntent(R.id.root_view, pendingIntent);
    }

    /**
     * Any exception, such as a null weatherInfo or a dayList with fewer than five entries, is
     * caught below; views already set in this pass stay, and the rest keep layout defaults.
     */
    private void updateWeatherUI(WeatherInfo weatherInfo, RemoteViews remoteViews) {
        try {
            WeatherRealTimeInfo realTime = weatherInfo.realTime;
            if (realTime != null) {
                remoteViews.setTextViewText(R.id.weather_condition, realTime.weather);
                remoteViews.setTextViewText(R.id.weather_temprature, realTime.tempCurrent + "°");
                remoteViews.setTextViewText(R.id.weather_wind, realTime.windDirc + realTime.windSpeed);
                remoteViews.setTextViewText(R.id.weather_aqi, "空气湿度 " + realTime.humidity);
            }
            List<WeatherDayInfo> dayInfoList = weatherInfo.dayList;
            // Entries 2, 3 and 4 fill forecast slots 1, 2 and 3 (slot = i - 1); entries 0 and 1
            // are never shown here.
            for (int i = 2; i < 5; i++) {
                WeatherDayInfo info = dayInfoList.get(i);
                // For example weatherStart "Rain", tempMin 12 and tempMax 20 give "Rain.12°/20° ";
                // weatherStart also picks the coloured icon.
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

    private void updateZodiacViews() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                R.layout.widget_wnl);
        setZodiacRemoteViews(this, remoteViews);
        updateZodiaWeatherUI(remoteViews);
        ComponentName componentName = new ComponentName(
                getApplicationContext(), WnlProvider.class);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    private void setZodiacRemoteViews(Context context, RemoteViews remoteViews) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and becomes 3, the 1-based month passed
        // to DbZodiac and Lauar.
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
        // Each of yi and ji keeps the placeholder when the lookup returns null or the field is
        // null or empty, so both text views are set on every pass.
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
        // The strings getChinese returns for 802 and 803 are joined with no separator into the
        // text after the 农历 label.
        String yearLiGan = chineseCalendar.getChinese(802);
        String yearDiZhi = chineseCalendar.getChinese(803);
        String nongli = yearLiGan + yearDiZhi;
        String lunarDay = Lauar.getSimpeLunar(year, month, day);
        remoteViews.setTextViewText(R.id.tv_lun_date, "农历 " + nongli);
        remoteViews.setTextViewText(R.id.tv_huangli, lunarDay);
        //设置PendingIntent
        Intent intent = new Intent();
        // The target is named by string and resolved in this app's package.
        intent.setClassName(context, context.getPackageName() + ".ui.activity.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Its target differs from the weather widget's intent, so although both use request code 0
        // they are separate PendingIntents and neither overwrites the other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.root_view, pendingIntent);
    }

    /**
     * Writes the real-time text views on the calendar layout, with a % suffix on humidity; a null
     * lbsCity leaves them at layout defaults, and a null weatherInfo ends in the catch after the
     * city is set.
     */
    private void updateZodiaWeatherUI(RemoteViews remoteViews) {
        try {
            CityInfo lbsCity = WeatherUtils.getLbsCity();
            if (lbsCity == null) {
                return;
            }
            WeatherInfo weatherInfo = lbsCity.getWeatherInfo();
            String city = lbsCity.city;
            if (lbsCity.district != null && !lbsCity.district.equals("")) {
                city = lbsCity.district;
            }
            remoteViews.setTextViewText(R.id.tv_city, city);
            WeatherRealTimeInfo realTime = weatherInfo.realTime;
            if (realTime != null) {
                remoteViews.setTextViewText(R.id.weather_condition, realTime.weather);
                remoteViews.setTextViewText(R.id.weather_temprature, realTime.tempCurrent + "°");
                remoteViews.setTextViewText(R.id.weather_wind, realTime.windDirc + realTime.windSpeed);
                remoteViews.setTextViewText(R.id.weather_aqi, "空气湿度 " + realTime.humidity + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the current timer thread so no further tick touches the widgets once the service
        // is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs updateViews on the Timer's single background thread, so ticks never overlap each other,
     * though they can run alongside a main-thread call from onCreate or onStartCommand.
     */
    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            updateViews();
        }
    }
}
