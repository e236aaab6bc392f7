/*
 * Exercises the settings screen reached from the calendar feed: card switches add and remove feed
 * entries, and the weather-notification switch clears the notification or starts the weather
 * service. After each click the test checks both the saved preference and the feed's type list,
 * read through CalendarTabTest. At the end a fresh SetActivity must show the switch states from
 * preferences alone.
 */
package com.lormelia.xalmanac.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.fragment.CalendarTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J3: the settings (opened from the feed's settings card): card switches and the weather notification. */
public class SetActivityTest extends AppHost {

    private static SetActivity openSettings(MainActivity main) {
        CalendarTabTest.openCalendar(main);
        click(CalendarTabTest.card(main, -1).findViewById(R.id.btn_card));
        return next(main, SetActivity.class);
    }

    @Test
    public void switchesHideCardsAndTheWeatherNotification() {
        MainActivity main = startApp();
        SetActivity set = openSettings(main);
        CheckBox joke = set.findViewById(R.id.ck_switch_card_joke);
        assertTrue(joke.isChecked());
        // Feed type 30 belongs to the joke card; switching it off stores false under sp_card_joke
        // and removes 30 from the feed without reopening the calendar.
        assertTrue(CalendarTabTest.feedTypes(main).contains(30));
        click(joke);
        assertFalse(PrefsUtil.getBoolean("sp_card_joke", true));
        assertFalse(CalendarTabTest.feedTypes(main).contains(30));
        click(joke);
        assertTrue(CalendarTabTest.feedTypes(main).contains(30));
        // The tools card starts off, and its switch brings it in.
        assertFalse(CalendarTabTest.feedTypes(main).contains(0));
        click(set, R.id.ck_switch_card_tools);
        assertTrue(CalendarTabTest.feedTypes(main).contains(0));

        // Off clears the notification shown; on starts the weather service.
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is shown first, so switching off has one to clear; the count goes from 1
        // to 0.
        WeatherNotificationUtils.getInstance().showWeatherNotification(app, WeatherUtils.getDefaultCityInfo());
        assertEquals(1, shadowOf(nm).size());
        click(set, R.id.ck_switch_weather_notify);
        assertFalse(PrefsUtil.getBoolean("sp_key_weather_notify", true));
        assertEquals(0, shadowOf(nm).size());
        // Clearing earlier services makes the next started service the one caused by switching the
        // notification back on.
        shadowOf(app).clearStartedServices();
        click(set, R.id.ck_switch_weather_notify);
        assertTrue(PrefsUtil.getBoolean("sp_key_weather_notify", false));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), service.getComponent().getClassName());

        // Kept across a new start of the screen.
        click(joke);
        // Built on its own, so its checkboxes can only come from saved preferences: joke is off
        // after the third click, and the weather notification is on.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.ck_switch_card_joke)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.ck_switch_weather_notify)).isChecked());
    }
}
