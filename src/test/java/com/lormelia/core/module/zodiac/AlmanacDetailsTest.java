/*
 * Checks the almanac's hour-by-hour and term-explanation screens against the values the lunar
 * library computes. The test picks a day on the almanac tab and opens the hours list, comparing
 * each of its 12 rows with Lunar.getTimes. It checks that the current hour's row is the one
 * tinted, then opens the explanations to check the 宜忌, 彭祖百忌 and 冲煞 sections. It ends on the tab's
 * hour card, which follows the clock rather than the picked day, and whose tap opens the hours
 * list.
 */
package com.lormelia.core.module.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.Pickers;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.AlmanacDayTest;
import com.lormelia.xalmanac.ui.fragment.TabAlmanacFragment;
import com.lormelia.xalmanac.widget.ShiChenView;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** J6: the hours' 宜忌 and the explanations of the terms, opened from the almanac day and the hour card. */
public class AlmanacDetailsTest extends AppHost {

    @Test
    public void hoursAndTermsOfThePickedDay() {
        MainActivity main = startApp();
        TabAlmanacFragment tab = AlmanacDayTest.almanacTab(main);
        // Tapping the tab's title opens the date popup; after OK the tab's centre view shows the
        // picked day.
        click(tab.getView().findViewById(R.id.actionbar_title));
        Dialog popup = latestDialog();
        Pickers.pickDate(popup, 2024, 2, 10);
        click(popup.findViewById(R.id.tv_ok));
        // Expected values come from the same library for the same day, so the checks hold for any
        // day picked.
        Lunar lunar = Solar.fromYmd(2024, 2, 10).getLunar();
        View day = AlmanacDayTest.centre(tab);

        click(day.findViewById(R.id.layout_jishi));
        ZodiacShiChenActivity hours = next(main, ZodiacShiChenActivity.class);
        ListView list = hours.findViewById(R.id.mListView);
        // One row per 时辰, 12 in all, in the order of lunar.getTimes.
        assertEquals(12, list.getAdapter().getCount());
        List<LunarTime> times = lunar.getTimes();
        for (int i = 0; i < 12; i++) {
            View row = row(list.getAdapter(), i, list);
            LunarTime t = times.get(i);
            assertEquals(t.getGanZhi() + "时", text(row, R.id.tv_ganzhi_shichen));
            assertEquals(orNone(t.getYi()), text(row, R.id.tv_huangli_yi));
            assertEquals(orNone(t.getJi()), text(row, R.id.tv_huangli_ji));
            assertEquals(t.getTianShenLuck(), text(row, R.id.tv_jx));
            // The conflict line is built as 冲, the animal, the stem and branch in parentheses,
            // then 煞 and its direction.
            assertEquals("冲" + t.getChongShengXiao() + "(" + t.getChongGan() + t.getChong() + ")煞" + t.getSha(),
                    text(row, R.id.tv_chongsha));
        }
        // the current 时辰 (子 = row 0) is the highlighted row
        Calendar c = Calendar.getInstance();
        // The current 时辰 comes from today's date, hour and minute through getTimeZhiIndex, with
        // seconds dropped.
        int now = Solar.fromYmdHms(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0).getLunar().getTimeZhiIndex();
        for (int i = 0; i < 12; i++) {
            int colour = ((ColorDrawable) row(list.getAdapter(), i, list).getBackground()).getColor();
            // The tint follows the clock, not the picked day: row now has 0xfffefaef and every
            // other row 0xffffffff.
            assertEquals("row " + i, i == now ? 0xfffefaef : 0xffffffff, colour);
        }

        click(day.findViewById(R.id.layout_yiji));
        ZodiacBaiHuaActivity terms = next(main, ZodiacBaiHuaActivity.class);
        ListView rows = terms.findViewById(R.id.mListView);
        // The seven sections are waited for rather than read at once.
        waitFor(() -> rows.getAdapter().getCount() == 7);
        View yiji = row(rows.getAdapter(), 0, rows);
        assertEquals("宜忌", text(yiji, R.id.tv_name));
        ListView yi = yiji.findViewById(R.id.mListView_YI);
        // Section 0 holds two inner lists: mListView_YI sized by the day's 宜, mListView by its 忌.
        assertEquals(lunar.getDayYi().size(), yi.getAdapter().getCount());
        View first = row(yi.getAdapter(), 0, yi);
        assertEquals("嫁娶", text(first, R.id.tv_child_name));
        assertEquals("男婚女嫁，举行结婚仪式。", text(first, R.id.tv_child_name_desc));
        ListView ji = yiji.findViewById(R.id.mListView);
        assertEquals(lunar.getDayJi().size(), ji.getAdapter().getCount());

        // Sections are read by fixed position: 6 is 冲煞, 5 is 彭祖百忌.
        View chong = row(rows.getAdapter(), 6, rows);
        assertEquals("冲煞", text(chong, R.id.tv_name));
        ListView cs = chong.findViewById(R.id.mListView);
        assertEquals("本日对属" + lunar.getDayChongShengXiao() + "的人不太有利。\n本日煞神方位在" + lunar.getDaySha()
                        + "方，向" + lunar.getDaySha() + "方行事要小心。",
                text(row(cs.getAdapter(), 0, cs), R.id.tv_child_name_desc));
        View pengzu = row(rows.getAdapter(), 5, rows);
        assertEquals("彭祖百忌", text(pengzu, R.id.tv_name));
        assertEquals(2, ((ListView) pengzu.findViewById(R.id.mListView)).getAdapter().getCount());

        // the hour card of the tab: today's current 时辰, and a tap opens today's hours
        View hour = (View) tab.getView().findViewById(R.id.tv_ganzhi_shichen).getParent().getParent().getParent();
        assertTrue(hour instanceof ShiChenView);
        // The card uses today's times at the current index, not the picked day's.
        LunarTime t = Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
                .getLunar().getTimes().get(now);
        assertEquals(t.getGanZhi() + "时", text(hour, R.id.tv_ganzhi_shichen));
        assertEquals(orNone(t.getYi()), text(hour, R.id.tv_huangli_yi));
        assertEquals(t.getTianShenLuck(), text(hour, R.id.tv_jx));
        // Two parents up from the text is the view that takes the tap.
        click((View) hour.findViewById(R.id.tv_ganzhi_shichen).getParent().getParent());
        hours = next(main, ZodiacShiChenActivity.class);
        // Row now of the reopened list has the card's 干支, which holds only if the list shows
        // today.
        assertEquals(t.getGanZhi() + "时", text(row(((ListView) hours.findViewById(R.id.mListView)).getAdapter(), now,
                hours.findViewById(R.id.mListView)), R.id.tv_ganzhi_shichen));
    }

    private static View row(ListAdapter adapter, int i, ListView parent) {
        return adapter.getView(i, null, parent);
    }

    private static String orNone(List<String> list) {
        // An empty list, or one that starts with 无, is shown as 无; otherwise the items are joined
        // by single spaces.
        return list.isEmpty() || list.get(0).equals("无") ? "无" : String.join(" ", list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
