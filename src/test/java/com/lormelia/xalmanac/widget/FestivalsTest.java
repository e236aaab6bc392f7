/*
 * Robolectric tests that drive the calendar tab's festival, solar-term and 三伏 cards, the festival
 * detail page and the dates that FestivalUtils computes. The first test starts the app through
 * AppHost, opens the calendar tab with CalendarTabTest.openCalendar, and locates each card by type
 * with the recursive find helper. It then follows row clicks into FestivalActivity and the 更多 link
 * into RemindListActivity. The second test walks getFestivalList and checks each listed festival's
 * date against its calendar rule using the lunar library's Solar and Lunar, then opens the detail
 * page with an unknown name. Festival names and dates are read from FestivalUtils itself, so those
 * checks do not depend on the day the tests run.
 */
package com.lormelia.xalmanac.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.ui.RemindListActivity;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.fragment.CalendarTabTest;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** J28: festivals, solar terms and 三伏 on the calendar tab, the festival page and FestivalUtils' dates. */
public class FestivalsTest extends AppHost {

    /**
     * Searches depth-first in child order and returns the first view of the class, which may be
     * root itself; gives null when nothing in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        // The instanceof test sits in the loop condition, so a plain View leaf skips the loop and
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void calendarTabShowsFestivalsTermsAndDogDays() {
        MainActivity main = startApp();
        View tab = CalendarTabTest.openCalendar(main).getView();
        List<HolidayInfo> festivals = FestivalUtils.getFestivalList(main);

        // find gives null when the card is absent, so a missing card shows up as a
        // NullPointerException on the next line rather than as an assertion message.
        HolidayView holidays = find(tab, HolidayView.class);
        ListView rows = holidays.findViewById(R.id.mListView);
        assertEquals(5, rows.getAdapter().getCount());
        // Row 0 must name the first entry of getFestivalList, which ties the card's order to the
        // list's order.
        assertTrue(text(rows.getChildAt(0)).contains(festivals.get(0).getName()));
        click(rows.getChildAt(0));
        FestivalActivity festival = next(main, FestivalActivity.class);
        String page = text(festival.getWindow().getDecorView());
        // The page must show the name and the date in the yyyy年MM月dd日 pattern, with month and day
        // padded to two digits.
        assertTrue(page, page.contains(festivals.get(0).getName())
                && page.contains(TimeUtils.formatDate(festivals.get(0).getHoliday(), "yyyy年MM月dd日")));
        click(holidays.findViewById(R.id.tv_more));
        Intent list = shadowOf(main).getNextStartedActivity();
        // A default of -1 makes the check fail if the extra is missing, not only if it holds
        // another type.
        assertEquals(RemindConstants.RemindType.Holiday.getType(), list.getIntExtra(RemindConstants.ARGRemindType, -1));
        // Robolectric records started intents without launching them, so the recorded intent is
        // replayed here to build the list page.
        RemindListActivity holidayList = Robolectric.buildActivity(RemindListActivity.class, list).setup().get();
        assertTrue(text(holidayList.getWindow().getDecorView()).contains(festivals.get(1).getName()));

        CardJieQiView terms = find(tab, CardJieQiView.class);
        ListView termRows = terms.findViewById(R.id.mListView);
        assertEquals(4, termRows.getAdapter().getCount());
        assertTrue(text(terms).contains("二十四节气"));
        // The expected name comes from the adapter's own item; the cast fails if the adapter holds
        // something other than HolidayInfo.
        HolidayInfo term = (HolidayInfo) termRows.getAdapter().getItem(0);
        click(termRows.getChildAt(0));
        FestivalActivity termPage = next(main, FestivalActivity.class);
        assertTrue(text(termPage.getWindow().getDecorView()).contains(term.getName()));

        String dogDays = text(find(tab, ThreeDaysView.class));
        assertTrue(dogDays, dogDays.contains("初伏") && dogDays.contains("中伏") && dogDays.contains("末伏"));
    }

    /**
     * Turns the festival's date, parsed by TimeUtils.getDate, into a Calendar in the default time
     * zone and locale, so that month, weekday and day fields can be read.
     */
    private static Calendar day(HolidayInfo info) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getDate(info.getHoliday()));
        return cal;
    }

    @Test
    public void festivalDatesFollowTheirRules() {
        Context app = RuntimeEnvironment.getApplication();
        List<HolidayInfo> list = FestivalUtils.getFestivalList(app);
        int last = -1;
        for (HolidayInfo info : list) {
            // Intervals must never decrease along the list and must stay under 400; last starts at
            // -1 so that a first interval of 0 still passes.
            assertTrue(info.getName(), info.getIntervalDay() >= last && info.getIntervalDay() < 400);
            last = info.getIntervalDay();
            Calendar cal = day(info);
            switch (info.getName()) {
                case "除夕": {
                    // The last day of the lunar year: the next day is 正月初一.
                    cal.add(Calendar.DATE, 1);
                    Lunar next = Solar.fromCalendar(cal).getLunar();
                    // In this lunar library a leap month has a negative number, so only the
                    // ordinary first month passes.
                    assertEquals(1, next.getMonth());
                    assertEquals(1, next.getDay());
                    break;
                }
                case "感恩节":
                    assertEquals(Calendar.NOVEMBER, cal.get(Calendar.MONTH));
                    assertEquals(Calendar.THURSDAY, cal.get(Calendar.DAY_OF_WEEK));
                    // (day + 6) / 7 gives the weekday's ordinal in the month: days 1 to 7 give 1
                    // and days 22 to 28 give 4, so day 24 gives 30 / 7 = 4, the fourth Thursday.
                    assertEquals(4, (cal.get(Calendar.DAY_OF_MONTH) + 6) / 7);
                    break;
                case "母亲节":
                    assertEquals(Calendar.MAY, cal.get(Calendar.MONTH));
                    assertEquals(Calendar.SUNDAY, cal.get(Calendar.DAY_OF_WEEK));
                    // Day 10 gives 16 / 7 = 2, the second Sunday of May.
                    assertEquals(2, (cal.get(Calendar.DAY_OF_MONTH) + 6) / 7);
                    break;
                case "父亲节":
                    assertEquals(Calendar.JUNE, cal.get(Calendar.MONTH));
                    assertEquals(Calendar.SUNDAY, cal.get(Calendar.DAY_OF_WEEK));
                    // Day 17 gives 23 / 7 = 3, the third Sunday of June.
                    assertEquals(3, (cal.get(Calendar.DAY_OF_MONTH) + 6) / 7);
                    break;
                case "清明节":
                    // The festival must fall on the day of the 清明 solar term itself.
                    assertEquals("清明", Solar.fromCalendar(cal).getLunar().getJieQi());
                    break;
                case "中秋节": {
                    Lunar lunar = Solar.fromCalendar(cal).getLunar();
                    // As with 除夕, a leap eighth month would carry a negative number and fail here.
                    assertEquals(8, lunar.getMonth());
                    assertEquals(15, lunar.getDay());
                    break;
                }
                default:
                    break;
            }
        }
        // These two checks make sure the 除夕 and 感恩节 cases of the switch ran at least once instead
        // of passing because the names were absent.
        assertTrue(list.stream().anyMatch(h -> h.getName().equals("除夕")));
        assertTrue(list.stream().anyMatch(h -> h.getName().equals("感恩节")));

        // An unknown name: the festival page shows the name alone.
        Intent intent = new Intent(app, FestivalActivity.class).putExtra("name", "不存在的节日");
        FestivalActivity page = Robolectric.buildActivity(FestivalActivity.class, intent).setup().get();
        // The ids come from the core module's R class, alongside FestivalActivity's package.
        assertEquals("不存在的节日", text(page.findViewById(com.lormelia.core.R.id.tv_name)));
        assertEquals("", text(page.findViewById(com.lormelia.core.R.id.tv_date)));
    }
}
