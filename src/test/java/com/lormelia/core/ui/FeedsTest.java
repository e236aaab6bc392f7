/*
 * Robolectric tests of the tool feeds in the 生活 tab and of the calendar cards with the screens
 * they open. Cards are built directly on the started MainActivity and load their data over the
 * network. Some tests point RequestUtil.SERVER_PROPERTY at an unreachable address, check that
 * cached data still shows, and restore the property in a finally block. locate grants location to
 * the weather tab first, so the gasoline card has a city. Helpers open a tool's fragment, wait for
 * its adapter, and lay views out at 1080 by 1920 px.
 */
package com.lormelia.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.lormelia.core.R;
import com.lormelia.core.calendar.card.CardCarLimit;
import com.lormelia.core.calendar.card.CardDailyWord;
import com.lormelia.core.calendar.card.CardExchange;
import com.lormelia.core.calendar.card.CardGasoline;
import com.lormelia.core.calendar.card.CardHistoryEvent;
import com.lormelia.core.calendar.card.CardJoke;
import com.lormelia.core.calendar.card.CardLottery;
import com.lormelia.core.module.DayTap;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.ui.activity.MainActivity;

import org.junit.Test;

import java.util.Date;

/** J38: the feeds of the 生活 tab's tools and the feed cards with the screens they open. */
public class FeedsTest extends AppHost {

    /**
     * Each tool opens a fragment whose list fills from its feed.
     */
    @Test
    public void toolFeedsListTheirItems() {
        MainActivity main = startApp();
        click(main, com.lormelia.xalmanac.R.id.btn_tab_found);
        // 足球: one section per league of ApiFootball's list (5 in the stand-in's data).
        assertEquals(5, list(tool(main, "足球")).getData().size());
        assertTrue(list(tool(main, "心理测试")).getData().size() > 0);
        assertTrue(list(tool(main, "树洞")).getData().size() > 0);
    }

    /**
     * Each card loads its data, shows it and opens its screen, and the exchange card falls back to
     * cached rates when the server cannot be reached.
     */
    @Test
    public void cardsShowAndOpenTheirScreens() {
        MainActivity main = startApp();
        // The city has to be located first, because the gasoline card shows that city's prices.
        locate(main);

        CardDailyWord daily = new CardDailyWord(main);
        daily.setDate(new Date());
        // The card only holds its header text until the day's word arrives, so the test waits for
        // text longer than the header.
        waitFor(() -> text(daily).length() > "每日一句 更多".length());
        String word = text(daily.findViewById(R.id.tv_cn));
        click(daily.getChildAt(0));
        DailyListActivity words = next(main, DailyListActivity.class);
        ListView wl = words.findViewById(R.id.mListView);
        waitFor(() -> wl.getAdapter().getCount() == 10);
        layout(wl);
        // The list's first entry is the word the card showed.
        assertTrue(text(wl), text(wl).startsWith(word));
        wl.performItemClick(wl.getChildAt(0), 0, 0);
        DailyActivity one = next(words, DailyActivity.class);
        idle();
        assertTrue(text(one.getWindow().getDecorView()).contains(word));

        CardExchange exchange = new CardExchange(main);
        // The card shows four currencies, each followed by a decimal rate.
        waitFor(() -> text(exchange).matches(".*港币 [\\d.]+ 美元 [\\d.]+ 日元 [\\d.]+ 韩元 [\\d.]+"));
        click(exchange.getChildAt(0));
        ExchangeActivity ex = next(main, ExchangeActivity.class);
        idle();
        assertTrue(text(ex.getWindow().getDecorView()).contains("美元 USD"));
        // With the server down, the card falls back to the rates the exchange screen kept.
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // Nothing normally listens on port 1 of the loopback address, so requests fail and the
        // card must use the rates the exchange screen saved.
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            CardExchange cached = new CardExchange(main);
            waitFor(() -> text(cached).matches(".*港币 [\\d.]+ 美元 [\\d.]+ 日元 [\\d.]+ 韩元 [\\d.]+"));
        } finally {
            // The server address is restored even when the wait fails, so later requests reach the
            // server again.
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }

        // The located city is 北京 (province 北京市): the card shows 北京's prices.
        CardGasoline gas = new CardGasoline(main);
        // The card's root view becomes visible once the prices arrive.
        waitFor(() -> gas.findViewById(R.id.card_rootview).getVisibility() == View.VISIBLE);
        layout(gas);
        // The card names the located city and shows four prices.
        assertTrue(text(gas), text(gas).matches("今日油价 北京 .*¥[\\d.]+ ¥[\\d.]+ ¥[\\d.]+ ¥[\\d.]+"));
        click(gas.getChildAt(0));
        GasolineActivity ga = next(main, GasolineActivity.class);
        idle();
        assertTrue(text(ga.getWindow().getDecorView()).startsWith("今日油价 北京 更新于"));

        CardHistoryEvent history = new CardHistoryEvent(main);
        history.setDate(new Date());
        ListView hl = history.findViewById(R.id.mListView);
        // The adapter is set only once events have loaded, so both null and empty are waited out.
        waitFor(() -> hl.getAdapter() != null && hl.getAdapter().getCount() > 0);
        click(history.findViewById(R.id.layout_title));
        HistoryEventActivity events = next(main, HistoryEventActivity.class);
        idle();
        ListView el = events.findViewById(R.id.mListView);
        layout(el);
        el.performItemClick(el.getChildAt(0), 0, 0);
        HistoryEventDetailActivity event = next(events, HistoryEventDetailActivity.class);
        idle();
        // The detail screen contains the first word of the tapped row's text.
        assertTrue(text(event.getWindow().getDecorView()).contains(text(el.getChildAt(0)).split(" ")[0]));

        CardCarLimit car = new CardCarLimit(main);
        // The card has loaded once it mentions "明天".
        waitFor(() -> text(car).contains("明天"));
        click(car.findViewById(R.id.tv_more));
        assertTrue(text(latestDialog().getWindow().getDecorView()).contains("限行城市"));
        latestDialog().dismiss();
        click(car.getChildAt(0));
        next(main, CarLimitActivity.class);

        CardLottery lottery = new CardLottery(main);
        // getData starts the load; the card is not attached to any window.
        lottery.getData();
        waitFor(() -> text(lottery).contains("奖池"));
        String first = text(lottery);
        click(lottery.findViewById(R.id.tv_more));
        waitFor(() -> !text(lottery).equals(first));
        // The first result shown is 双色球, and 更多 switches the card to 大乐透.
        assertTrue(first.startsWith("双色球") && text(lottery).startsWith("大乐透"));

        CardJoke joke = new CardJoke(main);
        joke.getData();
        waitFor(() -> text(joke.findViewById(R.id.tv_joke_txt)).length() > 0);
        String j1 = text(joke.findViewById(R.id.tv_joke_txt));
        click(joke.findViewById(R.id.tv_more));
        // 更多 replaces the joke text with a different one.
        assertTrue(!j1.equals(text(joke.findViewById(R.id.tv_joke_txt))));
    }

    /**
     * The first, online load caches the daily word; a new card with the server unreachable shows
     * the same word, and the list still has its 10 entries.
     */
    @Test
    public void dailyWordsShowFromTheCacheOffline() {
        MainActivity main = startApp();
        CardDailyWord online = new CardDailyWord(main);
        online.setDate(new Date());
        waitFor(() -> text(online.findViewById(R.id.tv_cn)).length() > 0);
        String word = text(online.findViewById(R.id.tv_cn));

        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // Loopback port 1 makes every request fail, so only cached data can show.
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            CardDailyWord offline = new CardDailyWord(main);
            offline.setDate(new Date());
            waitFor(() -> text(offline.findViewById(R.id.tv_cn)).length() > 0);
            // The offline card's word equals the one loaded online.
            assertEquals(word, text(offline.findViewById(R.id.tv_cn)));
            click(offline.getChildAt(0));
            DailyListActivity words = next(main, DailyListActivity.class);
            ListView wl = words.findViewById(R.id.mListView);
            // The list screen also fills its 10 entries without the server.
            waitFor(() -> wl.getAdapter().getCount() == 10);
        } finally {
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }

    /** Opens a tool of the 生活 tab's grid hosting a fragment. */
    private static Fragment tool(MainActivity main, String name) {
        // Tapping the tool by name opens FragmentHostActivity; idle lets the fragment create its
        // view.
        DayTap.tapTool(main.getWindow().getDecorView(), name);
        FragmentHostActivity host = next(main, FragmentHostActivity.class);
        idle();
        // The first fragment with a view that holds rv_list is returned.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.rv_list) != null) {
                return f;
            }
        }
        // The tool's name is in the failure message.
        throw new AssertionError("no list in " + name);
    }

    /**
     * Returns the adapter of the fragment's rv_list, only after it holds data; the fragment must
     * already have a view.
     */
    private static BaseQuickAdapter<?, ?> list(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Callers can read getData() at once, without waiting for the feed themselves.
        waitFor(() -> adapter.getData().size() > 0);
        return adapter;
    }

    /** The weather tab asks for location; granted, it adds the located city (the stand-in fix: 北京). */
    public static void locate(MainActivity main) {
        // Selecting the weather tab starts the location request.
        click(main, com.lormelia.xalmanac.R.id.btn_tab_weather);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the grant, each platform fragment gets a result with request code 1 and empty
        // arrays.
        for (android.app.Fragment p : main.getFragmentManager().getFragments()) {
            p.onRequestPermissionsResult(1, new String[0], new int[0]);
        }
        // Waits until WeatherUtils stores a located city.
        waitFor(() -> WeatherUtils.getLbsCity() != null);
    }

    /**
     * Both specs are EXACTLY, so the view gets a fixed 1080 by 1920 px size before layout.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
