/*
 * Checks the almanac tab against the lunar library. For a solar date, assertDay computes the
 * expected ganzhi, 宜/忌, gods, 彭祖, 冲煞, 胎神 and twelve hour lucks, and compares each one with the
 * centre page's text. The pager holds three HuangeLiFragment pages, and index 1 is the day shown;
 * swipe moves to page 0 or 2 and then checks that the pager has re-centred on 1. page finds a page
 * by a tag built from the pager id and the position. The tests expect the today icon to be visible
 * only while a day other than today is shown.
 */
package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Pickers;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** J5: the almanac tab shows a day from huangli.db; date picker, swipes and the today icon. */
public class AlmanacDayTest extends AppHost {

    @Test
    public void pickedDaySwipedAndBackToToday() {
        MainActivity main = startApp();
        TabAlmanacFragment tab = almanacTab(main);
        View root = tab.getView();
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so +1 gives the 1 to 12 month that Solar.fromYmd
        // expects.
        assertDay(tab, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));

        click(root.findViewById(R.id.actionbar_title));
        Dialog popup = latestDialog();
        Pickers.pickDate(popup, 2024, 2, 10);
        click(popup.findViewById(R.id.tv_ok));
        assertDay(tab, 2024, 2, 10);
        // 2024-02-10 is the first day of the lunar year, so it reads 正月初一, and after one swipe
        // forward it reads 正月初二.
        assertTrue(text(centre(tab)).contains("农历正月初一"));
        assertEquals("2024年02月", ((TextView) root.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_add_icon).getVisibility());

        swipe(tab, 2);
        assertDay(tab, 2024, 2, 11);
        assertTrue(text(centre(tab)).contains("农历正月初二"));

        click(root.findViewById(R.id.iv_add_icon));
        assertDay(tab, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_add_icon).getVisibility());
    }

    /** Swipes re-centre the three pages: across a month's end, and back to today hides the icon. */
    @Test
    public void swipesAcrossMonthsAndToToday() {
        MainActivity main = startApp();
        TabAlmanacFragment tab = almanacTab(main);
        View root = tab.getView();
        TextView title = root.findViewById(R.id.actionbar_title);

        click(title);
        Dialog popup = latestDialog();
        Pickers.pickDate(popup, 2024, 3, 1);
        click(popup.findViewById(R.id.tv_ok));
        // From 2024-03-01, page 0 is the day before, which crosses into the leap-year February and
        // lands on the 29th.
        swipe(tab, 0);
        assertDay(tab, 2024, 2, 29);
        assertEquals("2024年02月", title.getText().toString());
        swipe(tab, 0);
        assertDay(tab, 2024, 2, 28);
        // the pages either side follow the centre
        assertEquals("2024-02-27", ymd(page(tab, 0).mCal));
        assertEquals("2024-02-29", ymd(page(tab, 2).mCal));

        // Once back on today, page 2 is tomorrow and shows the icon; page 0 then returns to today
        // and hides it again.
        click(root.findViewById(R.id.iv_add_icon));
        swipe(tab, 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_add_icon).getVisibility());
        swipe(tab, 0);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_add_icon).getVisibility());
    }

    public static TabAlmanacFragment almanacTab(MainActivity main) {
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof TabAlmanacFragment) {
                return (TabAlmanacFragment) f;
            }
        }
        throw new AssertionError("no almanac tab");
    }

    public static HuangeLiFragment page(TabAlmanacFragment tab, int position) {
        int pager = tab.getView().findViewById(R.id.mViewPager).getId();
        // Looks up the page by the tag its adapter gives it, mxx:switcher:<pager id>:<position>;
        // with pager id X, the centre is mxx:switcher:X:1. A missing tag gives null, which the
        // cast lets through.
        return (HuangeLiFragment) tab.getChildFragmentManager().findFragmentByTag("mxx:switcher:" + pager + ":" + position);
    }

    public static View centre(TabAlmanacFragment tab) {
        return page(tab, 1).getView();
    }

    public static void swipe(TabAlmanacFragment tab, int toPage) {
        androidx.viewpager.widget.ViewPager pager = tab.getView().findViewById(R.id.mViewPager);
        pager.setCurrentItem(toPage, true);
        idle();
        // After the animated move to 0 or 2, the chosen day must have been re-centred at index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** The centre page shows the day's 宜/忌, gods, 彭祖, 冲煞 and 12 hours as cn.6tail:lunar gives them. */
    static void assertDay(TabAlmanacFragment tab, int y, int m, int d) {
        View v = centre(tab);
        Lunar lunar = Solar.fromYmd(y, m, d).getLunar();
        assertEquals(Solar.fromYmd(y, m, d).toYmd(), ymd(page(tab, 1).mCal));
        assertEquals(lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi()
                + "日[属" + lunar.getYearShengXiao() + "]", text(v, R.id.tv_yinli));
        assertTrue(text(v, R.id.tv_week).startsWith("农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese()));
        assertEquals(join(lunar.getDayYi()), text(v, R.id.tv_huangli_yi));
        assertEquals(join(lunar.getDayJi()), text(v, R.id.tv_huangli_ji));
        assertEquals(join(lunar.getDayJiShen()), text(v, R.id.tv_bj_jr));
        assertEquals(join(lunar.getDayXiongSha()), text(v, R.id.tv_bj_xiongshen));
        assertEquals(lunar.getPengZuGan() + " " + lunar.getPengZuZhi(), text(v, R.id.tv_bj_pengzu));
        assertEquals("冲" + lunar.getDayChongShengXiao() + "(" + lunar.getDayChongGan() + lunar.getDayChong() + ")煞"
                + lunar.getDaySha(), text(v, R.id.tv_nongli));
        assertEquals(lunar.getDayPositionTai(), text(v, R.id.tv_bj_taishen));
        List<LunarTime> times = lunar.getTimes();
        // Views tv_jishi0 to tv_jishi11 are found by name through getIdentifier and compared in
        // order with the first twelve entries of the library's time list.
        for (int i = 0; i < 12; i++) {
            assertEquals(times.get(i).getTianShenLuck(), text(v, v.getResources().getIdentifier("tv_jishi" + i, "id",
                    v.getContext().getPackageName())));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String ymd(Calendar c) {
        // Rebuilt through Solar so the string has the same yyyy-MM-dd form as the expected side;
        // February, Calendar month 1, becomes 2024-02-27.
        return Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).toYmd();
    }

    private static String join(List<String> list) {
        return String.join(" ", list);
    }
}
