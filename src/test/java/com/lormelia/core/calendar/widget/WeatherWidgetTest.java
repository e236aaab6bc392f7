/*
 * Tests the calendar and weather home-screen widgets and the weather notification that the
 * settings switch controls. Each widget is created through the widget manager shadow. Its
 * foreground service is then picked out of the application's started-service queue by start and
 * run through create and startCommand. locatedCityWeather fetches weather for one city and stores
 * it as the only, located city in WeatherUtils' list. Both tests read that stored list, and the
 * second test later replaces it with a city that has no weather. The nested WidgetHost shadow
 * applies a provider-wide update to every widget id of that provider while holding one lock.
 */
package com.lormelia.core.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.weather.WeatherActivity;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.SetActivity;
import com.lormelia.xalmanac.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** J19: the calendar and weather widgets, and the weather notification of the settings switch. */
@Config(shadows = WeatherWidgetTest.WidgetHost.class)
public class WeatherWidgetTest extends AppHost {

    /**
     * The home screen's widget host: an update by provider reaches each of its widgets, one update
     * at a time as on the host's own thread, though the service's timer sends them from another.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Replaces the provider-wide update so that updates sent from the service's timer thread
         * and from the test thread cannot interleave.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The lock is the class object itself, so every WidgetHost instance shares it.
            synchronized (WidgetHost.class) {
                // Delegates to the shadow's id-array overload, which applies the same views to
                // each widget id registered for the provider.
                updateAppWidget(getAppWidgetIds(provider), views);
            }
        }
    }

    @Test
    public void widgetsShowTheDayAndTheWeatherAndOpenTheApp() {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        // The calendar widget: before any city is located it shows the day and its 宜/忌.
        int wnl = widgets.createWidget(WnlProvider.class, R.layout.widget_wnl);
        // start fails the test unless creating the widget caused a WidgetServiceWnl start.
        ServiceController<WidgetServiceWnl> wnlService = start(app, WidgetServiceWnl.class);
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so March (index 2) is looked up as 3.
        ZodiacInfo day = DbZodiac.getZodiacYiJi(app, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        String shown = text(widgets.getViewFor(wnl));
        // The header is the date formatted as MM月dd日, one space, then the weekday. The day's 宜 and
        // 忌 texts from DbZodiac must also appear.
        assertTrue(shown, shown.contains(TimeUtils.formatDate(new Date(), "MM月dd日") + " " + TimeUtils.getWeekOfDate(new Date()))
                && shown.contains(day.getYi()) && shown.contains(day.getJi()) && shown.contains("农历"));
        assertForeground(wnlService.get());

        // With the located city's weather stored, both widgets show it.
        WeatherInfo weather = locatedCityWeather();
        // The service's timer refreshes from its own thread too; one begun before the store may land
        // last, so the start is sent again until the city shows.
        String[] seen = new String[1];
        // Each pass resends a start command with startId 2, then reads the widget again.
        waitFor(() -> {
            wnlService.startCommand(0, 2);
            // The assignment keeps the last rendered text, so the assertion after the wait can
            // print it.
            return (seen[0] = text(widgets.getViewFor(wnl))).contains("东城");
        });
        shown = seen[0];
        // The realtime weather and temperature are joined by a middle dot and end in a degree
        // sign.
        assertTrue(shown, shown.contains("东城") && shown.contains(weather.realTime.weather + "·" + weather.realTime.tempCurrent + "°"));
        // A tap opens this app's splash screen.
        click(widgets.getViewFor(wnl).findViewById(R.id.root_view));
        // getNextStartedActivity takes the next recorded start off the application's queue, which
        // here is the one caused by the tap.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Destroyed before the weather widget is created, so only that widget's service runs in
        // the second half.
        wnlService.destroy();

        int w = widgets.createWidget(WeatherProvider.class, R.layout.widget_weather);
        ServiceController<WidgetServiceWeather> weatherService = start(app, WidgetServiceWeather.class);
        shown = text(widgets.getViewFor(w));
        // The row labelled 明天 is checked against dayList entry 2, while the notification test
        // reads today from entry 1.
        assertTrue(shown, shown.contains("东城") && shown.contains(weather.realTime.tempCurrent + "°")
                && shown.contains("明天") && shown.contains(weather.dayList.get(2).weatherStart + "." + weather.dayList.get(2).tempMin + "°/"));
        assertForeground(weatherService.get());
        click(widgets.getViewFor(w).findViewById(R.id.root_view));
        assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        weatherService.destroy();
    }

    @Test
    public void notificationSwitchShowsTheWeatherAndClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        WeatherInfo weather = locatedCityWeather();
        // setup drives the activity through create, start and resume, so its switch is bound to
        // the stored setting.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        CheckBox notify = set.findViewById(R.id.ck_switch_weather_notify);
        // The switch starts checked.
        assertTrue(notify.isChecked());

        // Turning it off and on again makes the activity start WeatherService, which start then
        // picks up.
        click(notify);
        assertFalse(notify.isChecked());
        click(notify);
        ServiceController<WeatherService> service = start(set, WeatherService.class);
        Notification n = shadowOf(nm).getNotification(WeatherNotificationUtils.NOTIFY_ID);
        assertNotNull(n);
        assertEquals(WeatherNotificationUtils.CHANNEL_ID, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // The title is the district, two spaces, the realtime weather, a space, and the
        // temperature with a degree sign.
        assertEquals("东城  " + weather.realTime.weather + " " + weather.realTime.tempCurrent + "°",
                n.extras.getString(Notification.EXTRA_TITLE));
        // The text begins with 今天 and today's range, taken from dayList entry 1 as min°~max°.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(
                "今天 " + weather.dayList.get(1).tempMin + "°~" + weather.dayList.get(1).tempMax + "°"));
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals(WeatherActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Bitwise test, so other flags on the pending intent do not matter.
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Its tap opens the weather screen of the city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The screen is built from the notification's own saved intent, so it gets the same extras
        // a tap would deliver.
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        // Waits until the screen has loaded its 生活指数 section before checking which city it shows.
        waitFor(() -> text(screen.getWindow().getDecorView()).contains("生活指数"));
        assertTrue(text(screen.getWindow().getDecorView()).contains("东城"));

        // Switched off: the service stops and the notification goes.
        click(notify);
        // Switching off shows up as a stop of WeatherService recorded on the application.
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(WeatherNotificationUtils.NOTIFY_ID));
        service.destroy();

        // Without weather stored the notification says so, and the service fetches it.
        WeatherUtils.updateCityList(new ArrayList<>(Arrays.asList(new CityInfo(101020100, "上海"))));
        // The list now holds only 上海, which has no weather info, so the service has nothing stored
        // to show at first.
        click(notify);
        service = start(set, WeatherService.class);
        // The foreground notification falls back to 暂无天气数据 while no weather is stored.
        assertEquals("暂无天气数据", shadowOf(service.get()).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Waits for the service's own fetch to store weather on the first city.
        waitFor(() -> WeatherUtils.getCityList().get(0).getWeatherInfo() != null);
        // Lets the notification update posted after the fetch run before the title is read.
        idle();
        String title = shadowOf(nm).getNotification(WeatherNotificationUtils.NOTIFY_ID).extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, title.startsWith("上海  "));
        service.destroy();
    }

    /** The service of that class the context started (last), created and started as Android does. */
    private static <T extends Service> ServiceController<T> start(Context from, Class<T> cls) {
        // Stays null unless an intent for cls is found.
        Intent intent = null;
        // Drains the application's whole started-service queue. Only the last intent for cls is
        // kept, and intents for other services are dropped from the queue.
        for (Intent i; (i = shadowOf((Application) from.getApplicationContext()).getNextStartedService()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        // Built from the matched intent, so the service receives the extras it was started with.
        // The command uses flags 0 and startId 1.
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        // Runs work the service posted while starting, such as its first notification.
        idle();
        return c;
    }

    /** A started-in-the-foreground service shows a notification on a channel. */
    private static void assertForeground(Service s) {
        // Null here means the service never called startForeground.
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertNotNull(n);
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel the notification names must be registered with the NotificationManager.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }

    /** The located city (东城 of 北京) stored with its weather from the weather server. */
    private static WeatherInfo locatedCityWeather() {
        // A one-element array lets the anonymous callback hand out the result, since captured
        // locals must be effectively final.
        WeatherInfo[] got = new WeatherInfo[1];
        ApiWeather.getWeatherInfo(RuntimeEnvironment.getApplication(), 101010100, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo data) {
                got[0] = data;
            }

            // Errors are ignored: a failed fetch leaves got[0] null, and the wait below keeps
            // polling.
            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> got[0] != null);
        CityInfo city = new CityInfo(101010100, "北京");
        city.district = "东城";
        // isLbs marks this city as the located one, which the widgets and notification show as 东城.
        city.isLbs = true;
        city.setWeatherInfo(got[0]);
        // Replaces the whole stored list with this single city.
        WeatherUtils.updateCityList(new ArrayList<>(Arrays.asList(city)));
        // Returned so the tests can build their expected texts from the same data that was stored.
        return got[0];
    }
}
