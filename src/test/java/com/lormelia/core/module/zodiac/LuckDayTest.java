/*
 * Checks the lucky-day screens against an oracle built from the cn.6tail lunar library. lunarDays
 * walks each date of a range and keeps those whose 宜 or 忌 list holds the affair, optionally
 * weekends only. shown reads back the dates the detail list displays, so the two lists can be
 * compared as equal strings in the "yyyy-MM-dd" form. pickRange drives the begin and end date
 * dialogs through Pickers, begin first. The first test reaches an affair from the almanac card's
 * grid; the second goes through the full lucky-day screen and its 忌 tab.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Pickers;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.AlmanacDayTest;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J12: the days that suit (or not) an affair in a date range, from the almanac data. */
public class LuckDayTest extends AppHost {

    @Test
    public void daysForAnAffairInARange() {
        MainActivity main = startApp();
        GridView grid = AlmanacDayTest.almanacTab(main).getView().findViewById(R.id.mGridView);
        // The first entry of the almanac card's affair grid is expected to be 嫁娶.
        View wedding = grid.getAdapter().getView(0, null, grid);
        assertEquals("嫁娶", text(wedding.findViewById(R.id.tv_name)));
        click(wedding);
        ZodiacLuckDayDetailActivity days = next(main, ZodiacLuckDayDetailActivity.class);
        assertEquals("宜嫁娶", text(days.findViewById(R.id.actionbar_title)));
        assertEquals("嫁娶: 男婚女嫁，举行结婚仪式。", text(days.findViewById(R.id.tv_baihua)));
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        // The default range runs from today to three months on, and lunarDays counts both end
        // days.
        to.add(Calendar.MONTH, 3);
        List<String> expected = lunarDays(solar(from), solar(to), "嫁娶", true, false);
        assertEquals(expected, shown(days));
        assertEquals("近期宜嫁娶的日子有" + expected.size() + "个", text(days.findViewById(R.id.tv_count)));

        // an end on the start day gives a one-day range
        click(days.findViewById(R.id.layout_end));
        Dialog today = latestDialog();
        // Calendar.MONTH counts from zero, so one is added to get the month the picker shows.
        Pickers.pickDate(today, from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
        click(today.findViewById(R.id.tv_ok));
        assertEquals(solar(from).toYmd(), text(days.findViewById(R.id.tv_end_date)));
        // With begin and end on the same day, the list holds today alone if today suits 嫁娶, and is
        // empty otherwise.
        assertEquals(lunarDays(solar(from), solar(from), "嫁娶", true, false), shown(days));

        // February 2024 has 29 days, being in a leap year, so this range covers the whole month.
        pickRange(days, 2024, 2, 1, 2024, 2, 29);
        List<String> feb = lunarDays(Solar.fromYmd(2024, 2, 1), Solar.fromYmd(2024, 2, 29), "嫁娶", true, false);
        assertEquals(feb, shown(days));
        ListView list = days.findViewById(R.id.listview);
        // The row for 2024-02-10 is found by its position in the expected list. This relies on
        // that date being a 嫁娶 day, since indexOf returns -1 otherwise.
        View row = list.getAdapter().getView(feb.indexOf("2024-02-10"), null, list);
        assertEquals("10", text(row.findViewById(R.id.tv_day)));
        // 2024-02-10 is lunar New Year's day and a Saturday.
        assertEquals("农历 正月初一", text(row.findViewById(R.id.tv_lunday)));
        assertEquals("星期六", text(row.findViewById(R.id.tv_week)));

        // The weekend box keeps only the days lunarDays marks as week 0 (Sunday) or week 6
        // (Saturday).
        click(days.findViewById(R.id.ck_week));
        assertEquals(lunarDays(Solar.fromYmd(2024, 2, 1), Solar.fromYmd(2024, 2, 29), "嫁娶", true, true), shown(days));
    }

    /** The 忌 tab lists the days an affair must be avoided; an end before the start is refused. */
    @Test
    public void avoidTabAndRefusedRange() {
        MainActivity main = startApp();
        click(luckDayAll(main));
        ZodiacLuckDayActivity home = next(main, ZodiacLuckDayActivity.class);
        idle();
        SegmentTabLayout tabs = home.findViewById(R.id.mSegmentTabLayout);
        // The tab's clickable container sits two levels above its title view.
        click((View) tabs.getTitleView(1).getParent().getParent());
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        ListView groups = null;
        // The pager's fragments are told apart by their "type" argument. The one with type 1 is
        // the page whose chips lead to the 忌 screen asserted below.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == 1) {
                groups = f.getView().findViewById(R.id.mExpandableListView);
            }
        }
        View hot = groups.getAdapter().getView(0, null, groups);
        assertEquals("热门", text(hot.findViewById(R.id.tv_title)));
        GridView chips = hot.findViewById(R.id.gv_day);
        // The chip at position 5 of the 热门 group is expected to be 动土.
        View move = chips.getAdapter().getView(5, null, chips);
        assertEquals("动土", text(move.findViewById(R.id.tv_name)));
        click(move);
        ZodiacLuckDayDetailActivity days = next(home, ZodiacLuckDayDetailActivity.class);
        assertEquals("忌动土", text(days.findViewById(R.id.actionbar_title)));
        pickRange(days, 2024, 2, 1, 2024, 2, 29);
        assertEquals(lunarDays(Solar.fromYmd(2024, 2, 1), Solar.fromYmd(2024, 2, 29), "动土", false, false), shown(days));

        click(days.findViewById(R.id.layout_end));
        Dialog popup = latestDialog();
        // An end of 2024-01-15 falls before the begin of 2024-02-01. The screen refuses it with a
        // toast, keeps the end at 2024-02-29 and keeps the list as it was.
        Pickers.pickDate(popup, 2024, 1, 15);
        click(popup.findViewById(R.id.tv_ok));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-02-29", text(days.findViewById(R.id.tv_end_date)));
        assertEquals(lunarDays(Solar.fromYmd(2024, 2, 1), Solar.fromYmd(2024, 2, 29), "动土", false, false), shown(days));
    }

    private static View luckDayAll(MainActivity main) {
        View tab = AlmanacDayTest.almanacTab(main).getView();
        // The "all" link sits beside the grid, inside the grid's parent, not inside the grid
        // itself.
        return ((View) tab.findViewById(R.id.mGridView).getParent()).findViewById(R.id.tv_all);
    }

    private static void pickRange(ZodiacLuckDayDetailActivity days, int y1, int m1, int d1, int y2, int m2, int d2) {
        // Begin is picked before end because an end earlier than the begin is refused. Setting the
        // end first could be rejected while the begin is still today.
        click(days.findViewById(R.id.layout_begin));
        Dialog popup = latestDialog();
        Pickers.pickDate(popup, y1, m1, d1);
        click(popup.findViewById(R.id.tv_ok));
        click(days.findViewById(R.id.layout_end));
        popup = latestDialog();
        Pickers.pickDate(popup, y2, m2, d2);
        click(popup.findViewById(R.id.tv_ok));
        // toYmd gives the "yyyy-MM-dd" text the screen shows, as "2024-02-29" is compared
        // elsewhere.
        assertEquals(Solar.fromYmd(y1, m1, d1).toYmd(), text(days.findViewById(R.id.tv_begin_date)));
        assertEquals(Solar.fromYmd(y2, m2, d2).toYmd(), text(days.findViewById(R.id.tv_end_date)));
    }

    /** The dates the list shows, read back from its rows. */
    private static List<String> shown(ZodiacLuckDayDetailActivity days) {
        ListView list = days.findViewById(R.id.listview);
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // The row's date text, with dots turned into dashes, is joined to the day number. A
            // date text of "2024.02" and a day of "10" give "2024-02-10", the form toYmd produces.
            out.add(text(row.findViewById(R.id.tv_date)).replace('.', '-') + "-" + text(row.findViewById(R.id.tv_day)));
        }
        return out;
    }

    /** The days from..to whose 宜 (or 忌) holds the affair, as cn.6tail:lunar gives them. */
    private static List<String> lunarDays(Solar from, Solar to, String affair, boolean yi, boolean weekendsOnly) {
        List<String> out = new ArrayList<>();
        // Both ends are included: the loop stops only once the day passes to, and next(1) steps
        // one day at a time.
        for (Solar d = from; !d.isAfter(to); d = d.next(1)) {
            Lunar l = d.getLunar();
            // getDayYi and getDayJi give the day's lists of affairs, and yi chooses which one is
            // searched.
            if ((yi ? l.getDayYi() : l.getDayJi()).contains(affair) && (!weekendsOnly || d.getWeek() == 0 || d.getWeek() == 6)) {
                out.add(d.toYmd());
            }
        }
        return out;
    }

    private static Solar solar(Calendar c) {
        // Calendar's zero-based month is moved to the one-based month that Solar.fromYmd takes.
        return Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
