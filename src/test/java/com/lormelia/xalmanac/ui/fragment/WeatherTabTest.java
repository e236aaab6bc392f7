/*
 * These tests drive the weather tab from start to finish under Robolectric. Each one starts
 * MainActivity, makes sure the location permission is granted, waits for the weather pages to
 * fill, then clicks cards and checks which activity starts next. Stored cities go through
 * WeatherUtils, which the tests either seed before opening the tab or read back afterwards. The
 * helpers at the end are shared by all three tests: weather builds a fresh report, time formats a
 * shifted clock, tab finds a tab fragment, and pages lists the weather pages that have been added.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.hjq.permissions.PermissionFragment;
import com.lormelia.core.calendar.card.CardWeather;
import com.lormelia.core.weather.WeatherAlarmActivity;
import com.lormelia.core.weather.WeatherIndexActivity;
import com.lormelia.core.weather.WeatherRainMapActivity;
import com.lormelia.core.weather.WeatherTipsActivity;
import com.lormelia.core.weather.WeatherVideoActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherAnomalyInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.PullRefreshLayout;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** J17: the weather tab, its pages and cards, refresh, and the pages they open. */
public class WeatherTabTest extends AppHost {
    /**
     * These are both location permissions. They are granted to the application shadow, and the
     * same array is passed back as the request result, so the permission library sees a complete
     * grant.
     */
    private static final String[] LBS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void weatherTabLocatesTheCityAndShowsItsWeather() {
        MainActivity main = startApp();
        // A weather card of the calendar feed, made as the feed makes it.
        ViewGroup content = main.findViewById(android.R.id.content);
        CardWeather weatherCard = new CardWeather(main);
        content.addView(weatherCard);
        click(main, R.id.btn_tab_weather);
        TabWeatherFragment tab = tab(main, TabWeatherFragment.class);
        // The location permission is asked for first; the user grants it.
        assertEquals(0, pages(tab).size());
        // A shadow grant only changes what permission checks return. Each PermissionFragment is
        // still waiting for its callback, so the loop below delivers that callback by hand, with
        // two 0 results, which equal PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LBS);
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PermissionFragment) {
                f.onRequestPermissionsResult(1, LBS, new int[]{0, 0});
            }
        }
        // The life-index heading and its clothing entry appear only after the located city's
        // weather has been fetched and bound to the page. Waiting for them is therefore waiting
        // for the network round trip.
        waitFor(() -> text(tab.getView()).contains("生活指数") && text(tab.getView()).contains("穿衣"));

        // The located city (北京 of the location stand-in) is stored with its weather.
        List<CityInfo> cities = WeatherUtils.getCityList();
        // After locating, the list holds exactly one city, and isLbs marks it as the located one.
        assertEquals(1, cities.size());
        CityInfo city = cities.get(0);
        assertTrue(city.isLbs);
        assertEquals(101010100, city.cityCode);
        assertEquals("东城", city.getTitle());
        WeatherInfo info = city.getWeatherInfo();
        assertNotNull(info.realTime);
        String page = text(tab.getView());
        // Each string is a label or value the page must show. The humidity text is built from the
        // stored report, so this check follows whatever the server returned.
        for (String s : new String[]{"东城", "湿度" + info.realTime.humidity, "今天", "明天", "逐小时预报", "15日天气预报",
                "空气质量", "紫外线", "感冒", "洗车"}) {
            assertTrue(s + " in " + page, page.contains(s));
        }
        // The background effect follows the weather now (WeatherChangeEvent).
        ImageView effect = tab.getView().findViewById(R.id.ivEffect);
        // The effect image gets a drawable only when getEffectCode gives a nonzero code for the
        // current sky. The assertion checks both directions: there is a drawable exactly when the
        // code is nonzero.
        assertEquals(WeatherUtils.getEffectCode(info.realTime.weather) != 0, effect.getDrawable() != null);
        // The calendar feed's weather card follows the located city (WeatherDataEvent).
        String card = text(weatherCard);
        // The card was added before the tab opened, yet it now shows the city and the current
        // temperature with a degree sign appended. This shows it updates from the weather loaded
        // later.
        assertTrue(card, card.contains("东城") && card.contains(info.realTime.tempCurrent + "°"));
        // The card is removed so it does not stay in the content view for the steps that follow.
        content.removeView(weatherCard);

        // Pull to refresh brings the weather again and stores it with the city.
        WeatherItemFragment item = pages(tab).get(0);
        // publishTime is backdated to a fixed past date and stored. The wait below can then end
        // only once a refreshed report with a different date has been saved for the city.
        info.publishTime = "2000-01-01 00:00:00";
        city.setWeatherInfo(info);
        WeatherUtils.updateCity(city);
        PullRefreshLayout pull = item.getView().findViewById(R.id.w_PullRefreshLayout);
        // Putting the layout into its refreshing state starts the reload that the next line waits
        // on.
        pull.setRefreshing(true, true);
        waitFor(() -> !WeatherUtils.getCityList().get(0).getWeatherInfo().publishTime.startsWith("2000"));
        // The spinner must be stopped by the time the new report is stored.
        assertFalse(pull.isRefreshing());

        // A life index opens its explanation.
        GridView grid = item.getView().findViewById(R.id.w_gv_index);
        // The first adapter item is the index the click below opens. Its desc text must then
        // appear on the explanation page.
        WeatherIndexInfo index = (WeatherIndexInfo) grid.getAdapter().getItem(0);
        // getView with a null convertView builds a fresh row. Clicking it checks that the row's
        // own click handler opens the page.
        click(grid.getAdapter().getView(0, null, grid));
        Activity indexPage = next(main, WeatherIndexActivity.class);
        assertTrue(text(indexPage.getWindow().getDecorView()).contains(index.desc));
        // The rain line opens the radar page.
        click(item.getView().findViewById(R.id.tv_rain));
        Activity radar = next(main, WeatherRainMapActivity.class);
        // The radar page receives its address as the "url" extra, not by loading a page in this
        // screen.
        assertEquals("https://operatepreciseweather.xqtianqi.com/operate/radar/#/index", radar.getIntent().getStringExtra("url"));
        // The video card opens the forecast video.
        View cover = item.getView().findViewById(R.id.iv_cover);
        // The video card must be visible before its cover is clicked; otherwise the click would
        // test a hidden view.
        assertEquals(View.VISIBLE, item.getView().findViewById(R.id.card_video).getVisibility());
        click(cover);
        Activity video = next(main, WeatherVideoActivity.class);
        assertTrue(text(video.getWindow().getDecorView()).contains("天气预报"));
    }

    @Test
    public void alarmAndComingChangeOpenTheirPages() {
        // Permission is granted before the app starts, so the tab loads the stored cities without
        // waiting on a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LBS);
        // The first city's report carries one alarm. Its page tag is expected to show the alarm
        // type followed by the warning suffix.
        WeatherInfo alarm = weather("小雨");
        WeatherAlarmInfo a = new WeatherAlarmInfo();
        a.type = "暴雨";
        a.degree = "黄色";
        a.title = "北京气象台发布暴雨黄色预警";
        a.description = "预计未来6小时降雨量将达50毫米以上。";
        alarm.alarmList = new ArrayList<>(Arrays.asList(a));
        WeatherInfo change = weather("晴");
        // A report without an air-quality block ("evn") still shows the coming change.
        change.realTime.aqi = null;
        change.anomaly = new WeatherAnomalyInfo();
        change.anomaly.title = "降温";
        change.anomaly.desc = "未来三天气温下降8℃";
        change.anomaly.detail = "冷空气来袭。";
        WeatherAnomalyInfo tip = new WeatherAnomalyInfo();
        tip.suggest = "及时增添衣物，早晚出门注意保暖。";
        change.anomaly.tips = new ArrayList<>(Arrays.asList(tip));
        CityInfo beijing = new CityInfo(101010100, "北京");
        beijing.setWeatherInfo(alarm);
        CityInfo shanghai = new CityInfo(101020100, "上海");
        shanghai.setWeatherInfo(change);
        MainActivity main = startApp();
        // The list is stored after start but before the tab opens, so the tab builds one page per
        // city in list order: page 0 shows the alarm and page 1 shows the coming change.
        WeatherUtils.updateCityList(new ArrayList<>(Arrays.asList(beijing, shanghai)));
        click(main, R.id.btn_tab_weather);
        TabWeatherFragment tab = tab(main, TabWeatherFragment.class);
        // The wait also requires the second page's view, because the findViewById calls below read
        // it directly.
        waitFor(() -> pages(tab).size() == 2 && pages(tab).get(1).getView() != null);

        View alarmTag = pages(tab).get(0).getView().findViewById(R.id.w_alarm_text);
        assertEquals("暴雨预警", text(alarmTag));
        click(alarmTag);
        Activity alarmPage = next(main, WeatherAlarmActivity.class);
        String shown = text(alarmPage.getWindow().getDecorView());
        assertTrue(shown, shown.contains("天气预警") && shown.contains(a.title) && shown.contains(a.description));

        // The same tag view shows the anomaly title when a report has an anomaly and no alarm.
        View changeTag = pages(tab).get(1).getView().findViewById(R.id.w_alarm_text);
        assertEquals("降温", text(changeTag));
        click(changeTag);
        Activity tips = next(main, WeatherTipsActivity.class);
        // This lets the tips page finish binding its content before its text is read.
        idle();
        shown = text(tips.getWindow().getDecorView());
        assertTrue(shown, shown.contains("未来三天气温下降8℃") && shown.contains("及时增添衣物"));
    }

    @Test
    public void failedRefreshKeepsThePageAndStaleWeatherIsRefreshed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LBS);
        MainActivity main = startApp();
        // A city the weather server does not know: the refresh fails, the spinner stops and
        // nothing is stored.
        WeatherUtils.updateCityList(new ArrayList<>(Arrays.asList(new CityInfo(101999999, "无名"))));
        click(main, R.id.btn_tab_weather);
        TabWeatherFragment tab = tab(main, TabWeatherFragment.class);
        waitFor(() -> pages(tab).size() == 1 && pages(tab).get(0).getView() != null);
        PullRefreshLayout pull = pages(tab).get(0).getView().findViewById(R.id.w_PullRefreshLayout);
        // idle runs the queued main-looper work that starts the refresh. The wait then lasts until
        // the failed request has stopped the spinner.
        idle();
        waitFor(() -> !pull.isRefreshing());
        assertNull(WeatherUtils.getCityList().get(0).getWeatherInfo());
        // With no weather stored, the current-temperature field keeps its "--" placeholder.
        assertEquals("--", text(pages(tab).get(0).getView().findViewById(R.id.w_now_tmp)));

        // Weather is refreshed when it is over 75 minutes old, or dated in the future.
        WeatherInfo w = weather("晴");
        // A report published now is fresh, so no update is needed.
        assertFalse(WeatherUtils.isNeedUpdate(w));
        // At 76 minutes old the report is just past the 75-minute limit, and 10 minutes ahead
        // counts as a future date. Both cases, and a null report, need an update.
        w.publishTime = time(-76);
        assertTrue(WeatherUtils.isNeedUpdate(w));
        w.publishTime = time(10);
        assertTrue(WeatherUtils.isNeedUpdate(w));
        assertTrue(WeatherUtils.isNeedUpdate(null));
        // Index names the page does not know are left out.
        WeatherIndexInfo known = new WeatherIndexInfo();
        known.name = "紫外线强度指数";
        WeatherIndexInfo unknown = new WeatherIndexInfo();
        unknown.name = "空气污染扩散";
        // The input is [unknown, known]. The result keeps only the known entry, renamed from its
        // long form to the short name the page uses.
        List<WeatherIndexInfo> list = WeatherUtils.getWeatherIndexList(Arrays.asList(unknown, known));
        assertEquals(1, list.size());
        assertEquals("紫外线", list.get(0).name);
    }

    /** Weather published now, with the top card's fields. */
    static WeatherInfo weather(String sky) {
        // These are the fields the top card reads: temperature 12, humidity 60%, AQI 60.
        // publishTime is set to now, so isNeedUpdate returns false for this report.
        WeatherInfo info = new WeatherInfo();
        info.publishTime = time(0);
        info.realTime = new WeatherRealTimeInfo();
        info.realTime.weather = sky;
        info.realTime.tempCurrent = 12;
        info.realTime.humidity = "60%";
        info.realTime.windDirc = "北风";
        info.realTime.windSpeed = "3级";
        info.realTime.aqi = new com.lormelia.core.weather.model.WeatherAqiInfo();
        info.realTime.aqi.aqi = 60;
        info.realTime.aqi.quality = "良";
        return info;
    }

    static String time(int minutes) {
        // This formats the local time shifted by minutes in the same pattern as publishTime. For
        // example, time(-76) gives 76 minutes ago. Multiplying by 60000L makes the product a long
        // before it is added to the clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * This searches the children of the fragment at R.id.mainfragment and returns the first one of
     * the given class. The cast holds because isInstance has checked it. If none matches, it
     * throws an AssertionError naming the class, so the test fails with a clear message.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * This collects only WeatherItemFragments that are currently added, in the child manager's
     * order. The tests index pages by this order.
     */
    static List<WeatherItemFragment> pages(TabWeatherFragment tab) {
        List<WeatherItemFragment> out = new ArrayList<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof WeatherItemFragment && f.isAdded()) {
                out.add((WeatherItemFragment) f);
            }
        }
        return out;
    }
}
