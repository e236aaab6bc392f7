/*
 * Tests the fortune-telling ZodiacActivity in two modes. In one, opened for a day, it shows a 黄历
 * page with day navigation and a grid of tools that open web pages. In the other, opened from the
 * calendar's CardCeSuan, it is a "宝箱" whose RecyclerView holds grouped tool tiles. The second test
 * sets AppData.setHuaWeiParams(true) before opening the screen, and then expects two tabs and a
 * visible bottom layout. Launches are checked through the next started Intent's component and
 * extras, not by running the launched screen.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.calendar.card.CardCeSuan;
import com.lormelia.core.ui.WebAty;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.core.module.shengxiao.SxMainActivity;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Test;

import java.util.GregorianCalendar;

/** J8: the fortune-telling screen: its 黄历 home page for a day, its tool tiles, the tools box. */
public class ZodiacHomeTest extends AppHost {

    @Test
    public void homeForADayAndItsTools() {
        MainActivity main = startApp();
        // GregorianCalendar counts months from zero, so month 1 here is February and the day is
        // 2024-02-10.
        PageUtils.openZodiacActy(main, null, new GregorianCalendar(2024, 1, 10).getTime());
        ZodiacActivity zodiac = next(main, ZodiacActivity.class);
        idle();
        assertEquals("黄历", text(zodiac.findViewById(R.id.actionbar_title)));
        View day = zodiac.findViewById(R.id.mZodiacHuangLiView);
        assertEquals("2024年02月10日", text(day.findViewById(R.id.tv_date)));
        assertEquals("农历正月初一", text(day.findViewById(R.id.tv_yinli)));
        assertEquals("黄帝纪元四千七百二十一年", text(day.findViewById(R.id.tv_hdyy)));
        Lunar lunar = Solar.fromYmd(2024, 2, 10).getLunar();
        // The 宜 line is the lunar library's list for the day, joined by single spaces.
        assertEquals(String.join(" ", lunar.getDayYi()), text(day.findViewById(R.id.tv_huangli_yi)));
        // The next arrow moves the page one day on, and both the date and the 宜 line follow.
        click(day.findViewById(R.id.iv_next));
        assertEquals("2024年02月11日", text(day.findViewById(R.id.tv_date)));
        assertEquals(String.join(" ", Solar.fromYmd(2024, 2, 11).getLunar().getDayYi()),
                text(day.findViewById(R.id.tv_huangli_yi)));
        click(day.findViewById(R.id.iv_luckyday));
        next(zodiac, ZodiacLuckDayActivity.class);

        // without ads: one page and no banner of paid pages
        assertEquals(View.GONE, zodiac.findViewById(R.id.layout_bottom).getVisibility());
        GridView tools = zodiac.findViewById(R.id.gview);
        // The first tool tile opens WebAty, with its title and address passed as "title" and "url"
        // extras.
        click(tools.getAdapter().getView(0, null, tools));
        Intent web = shadowOf(zodiac).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals("八字精批", web.getStringExtra("title"));
        assertEquals(CeSuanConstants.cs_app_Bzjp, web.getStringExtra("url"));

        // the tools box, from the calendar's fortune-telling card
        CardCeSuan card = new CardCeSuan(main);
        click(card.findViewById(R.id.layout_title));
        ZodiacActivity box = next(main, ZodiacActivity.class);
        idle();
        assertEquals("宝箱", text(box.findViewById(R.id.actionbar_title)));
        RecyclerView rv = box.findViewById(R.id.rv);
        String all = text(rv);
        // The whole text is the assertion message, so a missing group name shows what was on
        // screen.
        assertTrue(all, all.contains("热门工具") && all.contains("常用工具") && all.contains("运势测算") && all.contains("爱情婚姻"));
        click(tile(rv, "十二生肖"));
        assertEquals(SxMainActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        click(tile(rv, "八字合婚"));
        web = shadowOf(box).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals(CeSuanConstants.cs_app_Bzhh, web.getStringExtra("url"));
    }

    /** With ads allowed the screen has the 黄历 and 择吉 tabs, and "page" picks the first one shown. */
    @Test
    public void tabsWhenAdsAreAllowed() {
        MainActivity main = startApp();
        // With this flag set, the bottom layout that was GONE in the first test is expected to be
        // visible, and the screen shows two tabs.
        AppData.setHuaWeiParams(true);
        PageUtils.openZodiacActy(main, null, new GregorianCalendar(2024, 1, 10).getTime());
        ZodiacActivity zodiac = next(main, ZodiacActivity.class);
        idle();
        CommonTabLayout tabs = zodiac.findViewById(R.id.mCommonTabLayout);
        ViewPager pager = zodiac.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, zodiac.findViewById(R.id.layout_bottom).getVisibility());
        // The clickable tab container is two levels above the tab's title view.
        click((View) tabs.getTitleView(1).getParent().getParent());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentTab());

        // Opened this way, the screen is expected to start on its second page and second tab
        // instead of the first.
        PageUtils.openZodiacYunshi(main);
        ZodiacActivity fortune = next(main, ZodiacActivity.class);
        idle();
        assertEquals(1, ((ViewPager) fortune.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((CommonTabLayout) fortune.findViewById(R.id.mCommonTabLayout)).getCurrentTab());
    }

    private static View tile(RecyclerView rv, String name) {
        // Only attached children are searched, so a tile must already be laid out to be found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            TextView tv = item.findViewById(R.id.tv_name);
            // A row counts as a tile only when it also has an icon, so a row with a matching
            // tv_name but no iv_icon is passed over.
            if (tv != null && tv.getText().toString().equals(name) && item.findViewById(R.id.iv_icon) != null) {
                return item;
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
