/*
 * Tests the star-sign screens: the almanac card and its sign picker, the 发现 tab's sign page and
 * grid, AstroActivity with its archive list, sign switcher and period tabs, the doc page, the two
 * lifestyle tools, and the pairing result. Expected texts come from fixed sign names or from
 * DbAstro and CoreConstants, so pages are compared with the app's own data. Screens that load
 * fortunes are awaited until a health index ending in % appears. The pairing test points
 * RequestUtil at an unreachable address through a system property and restores it in finally.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.ui.FragmentHostActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.module.DayTap;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.astro.AstroDetailActivity;
import com.lormelia.core.module.astro.AstroDocActivity;
import com.lormelia.core.module.astro.AstroPairActivity;
import com.lormelia.core.module.astro.AstroPairResultActivity;
import com.lormelia.core.module.astro.DbAstro;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.widget.AstroView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

/** J15: the star signs of the 发现 tab, a sign's fortune and archives, and the pairing. */
public class AstroFragmentTest extends AppHost {

    @Test
    public void foundTabShowsTodaysSignAndASignsFortuneAndArchives() {
        MainActivity main = startApp();
        // Today's sign is derived from the current date, so the expectations follow the day the
        // test runs.
        String today = CoreConstants.getAstroTypeInfo(new Date()).getName();
        // The almanac tab's card: today's sign with its fortune; PopupMenuAstro changes it.
        AstroView card = SxFragmentTest.findView(main.getWindow().getDecorView(), AstroView.class);
        // The card's health index ends with % once the fortune has been loaded, so it serves as
        // the ready signal.
        waitFor(() -> text(card.findViewById(R.id.tv_health_index)).endsWith("%"));
        click(card.findViewById(R.id.btn_change));
        GridView signs = latestDialog().findViewById(R.id.mGridView);
        // Picking grid position 4 must change the card's date range to 7.23-8.22.
        signs.performItemClick(signs.getChildAt(4), 4, 4);
        assertEquals("7.23-8.22", text(card.findViewById(R.id.tv_constellation)));

        click(main, R.id.btn_tab_sx);
        // Tab 1 of the 发现 page's tab layout holds AstroFragment, which is then found in the
        // fragment manager.
        click(tab(main.findViewById(R.id.mCommonTabLayout), 1));
        View page = SxFragmentTest.find(main.getSupportFragmentManager(), AstroFragment.class).getView();
        assertEquals(today, text(page.findViewById(R.id.tv_name)));
        assertEquals(DbAstro.getAstroArchivesInfo(main, today).info, text(page.findViewById(R.id.tv_detail)));
        assertTrue(text(page.findViewById(R.id.tv_detail)).length() > 0);

        GridView grid = page.findViewById(R.id.gview1);
        // Twelve signs; child 3 opens AstroActivity on 巨蟹座.
        assertEquals(12, grid.getAdapter().getCount());
        click(grid.getChildAt(3));
        AstroActivity astro = next(main, AstroActivity.class);
        assertEquals("巨蟹座", text(astro.findViewById(R.id.tv_astro_name)));
        waitFor(() -> text(astro.findViewById(R.id.tv_health_index)).matches("\\d+%"));
        // Overall luck is a single digit from 1 to 5, and the friend sign must be one of
        // CoreConstants.astroArr.
        assertTrue(text(astro.findViewById(R.id.tv_luck_all)).matches("[1-5]"));
        assertTrue(Arrays.asList(CoreConstants.astroArr).contains(text(astro.findViewById(R.id.tv_friend))));
        assertTrue(text(astro.findViewById(R.id.tv_summary)).length() > 0);

        ListView meet = astro.findViewById(R.id.mArchMeetListView);
        // The first archive row is named after the sign without 座, here 巨蟹的恋爱观.
        assertEquals("巨蟹的恋爱观", text(meet.getChildAt(0)));
        click(meet.getChildAt(0));
        AstroDetailActivity detail = next(astro, AstroDetailActivity.class);
        assertEquals("巨蟹的恋爱观", text(detail.findViewById(R.id.tv_title)));
        assertTrue(text(detail.findViewById(R.id.tv_content)).length() > 0);

        // PopupMenuAstro changes the sign of the page.
        click(astro, R.id.tv_astro_name);
        signs = latestDialog().findViewById(R.id.mGridView);
        // Picking position 0 switches the page to 白羊座, and the same ListView reloads so that its
        // first row reads 白羊的恋爱观.
        signs.performItemClick(signs.getChildAt(0), 0, 0);
        idle();
        assertEquals("白羊座", text(astro.findViewById(R.id.tv_astro_name)));
        assertEquals("白羊的恋爱观", text(meet.getChildAt(0)));

        click(astro, R.id.card_doc);
        AstroDocActivity doc = next(astro, AstroDocActivity.class);
        assertEquals("白羊座", text(doc.findViewById(R.id.tv_astro_name)));
        assertEquals(DbAstro.getAstroArchivesInfo(doc, "白羊座").info, text(doc.findViewById(R.id.tv_detail)));
        assertTrue(((GridView) doc.findViewById(R.id.mGridView1)).getAdapter().getCount() > 0);

        // The 生活 tab's tools: today's fortune (星运) and archives (星座档案) pages.
        click(main, R.id.btn_tab_found);
        DayTap.tapTool(main.getWindow().getDecorView(), "星运");
        // The 星运 tool opens in a FragmentHostActivity whose action bar carries the tool's name.
        FragmentHostActivity yunshi = next(main, FragmentHostActivity.class);
        assertEquals("星运", text(yunshi.findViewById(R.id.actionbar_title)));
        waitFor(() -> text(yunshi.findViewById(R.id.tv_health_index)).endsWith("%"));
        assertTrue(text(yunshi.findViewById(R.id.tv_summary)).length() > 0);

        DayTap.tapTool(main.getWindow().getDecorView(), "星座档案");
        FragmentHostActivity archives = next(main, FragmentHostActivity.class);
        idle();
        // The archives title wraps today's sign as · <sign>档案 ·, and the body must match DbAstro's
        // text for the same sign.
        assertEquals("· " + today + "档案 ·", text(archives.findViewById(R.id.tv_archives_name)));
        assertEquals(DbAstro.getAstroArchivesInfo(main, today).info, text(archives.findViewById(R.id.tv_info)));
        ListView keys = archives.findViewById(R.id.mArchListView);
        click(keys.getChildAt(0));
        AstroDetailActivity key = next(archives, AstroDetailActivity.class);
        assertTrue(text(key.findViewById(R.id.tv_content)).length() > 0);
    }

    @Test
    public void dateGivesTheSignAndThePeriodTabsSwitchTheFortune() {
        // PageUtils.openAstro: the sign of the date; 8.23 is the first day of 处女座.
        Intent intent = new Intent().putExtra("date", new GregorianCalendar(2024, 7, 23).getTime());
        // GregorianCalendar months are zero-based, so month 7 here means the date is 2024-08-23.
        AstroActivity astro = Robolectric.buildActivity(AstroActivity.class, intent).setup().get();
        assertEquals("处女座", text(astro.findViewById(R.id.tv_astro_name)));
        waitFor(() -> text(astro.findViewById(R.id.tv_health_index)).endsWith("%"));
        CommonTabLayout periods = astro.findViewById(R.id.mSegmentTabLayout);

        // Tab 3 shows layout_top2 with the month text and hides layout_top1; tab 4 shows
        // layout_top3 with two months in the form N月、N月; tab 1 brings layout_top1 back.
        click(tab(periods, 3));
        waitFor(() -> text(astro.findViewById(R.id.tv_month_youshi)).length() > 0);
        assertEquals(View.GONE, astro.findViewById(R.id.layout_top1).getVisibility());
        assertEquals(View.VISIBLE, astro.findViewById(R.id.layout_top2).getVisibility());

        click(tab(periods, 4));
        waitFor(() -> astro.findViewById(R.id.layout_top3).getVisibility() == View.VISIBLE);
        assertTrue(text(astro.findViewById(R.id.tv_luck_month)).matches("\\d+月、\\d+月"));
        assertEquals(View.GONE, astro.findViewById(R.id.layout_top2).getVisibility());

        click(tab(periods, 1));
        waitFor(() -> astro.findViewById(R.id.layout_top1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, astro.findViewById(R.id.layout_top3).getVisibility());
    }

    @Test
    public void pairOfTwoSignsGivesItsScoresAndAFailureSaysSo() {
        AstroPairActivity pair = Robolectric.buildActivity(AstroPairActivity.class).setup().get();
        // Turning the second wheel by 4 pairs 白羊座 on the first wheel with 狮子座, as the result page
        // then asserts.
        SxFragmentTest.drag(pair.findViewById(R.id.mNumberPickerView2), 4);
        click(pair, R.id.btn_pair);
        waitFor(() -> shadowOf(pair).peekNextStartedActivity() != null);
        AstroPairResultActivity result = next(pair, AstroPairResultActivity.class);
        assertEquals("白羊座", text(result.findViewById(R.id.tv_astro_name_a)));
        assertEquals("狮子座", text(result.findViewById(R.id.tv_astro_name_b)));
        // The info extra is converted to JSON with the app's Gson, so exponent fields can be read
        // by name.
        JsonObject exponent = CoreAppData.getGson().toJsonTree(result.getIntent().getSerializableExtra("info"))
                .getAsJsonObject().getAsJsonObject("exponent");
        // Each ring shows its own value under its own name.
        String[][] rings = {{"爱情", "love"}, {"亲情", "kinship"}, {"婚姻", "wed"}, {"友情", "auo"}};
        // ids pairs with rings by index: mProgressView1 must show 爱情 and the love value,
        // mProgressView2 亲情 and kinship, and so on.
        int[] ids = {R.id.mProgressView1, R.id.mProgressView2, R.id.mProgressView3, R.id.mProgressView4};
        for (int i = 0; i < 4; i++) {
            String ring = text(result.findViewById(ids[i]));
            assertTrue(ring, ring.contains(rings[i][0]) && ring.contains(exponent.get(rings[i][1]).getAsString()));
        }
        // leading holds two scores separated by a colon; a value of 60:40 would put 60 in
        // tv_score1 and 40 in tv_score2.
        String[] lead = exponent.get("leading").getAsString().split(":");
        assertEquals(lead[0], text(result.findViewById(R.id.tv_score1)));
        assertEquals(lead[1], text(result.findViewById(R.id.tv_score2)));

        // No answer from the server.
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        // With the server set to port 1 on loopback, the pairing request fails and the toast 配对失败
        // is awaited.
        System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            click(pair, R.id.btn_pair);
            waitFor(() -> "配对失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so later tests use the original server even if the wait fails.
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
        // A failed pairing must not start a result activity.
        assertNull(shadowOf(pair).getNextStartedActivity());
    }

    private static View tab(CommonTabLayout tabs, int i) {
        // CommonTabLayout keeps its tab views in its first child, so tab i is that container's
        // i-th child.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }
}
