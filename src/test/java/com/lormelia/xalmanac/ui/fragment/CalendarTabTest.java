package com.lormelia.xalmanac.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.ui.ExchangeActivity;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.xalmanac.AppHost;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.ui.activity.MainActivity;
import com.lormelia.xalmanac.ui.activity.SetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** J9: the calendar tab: month, selected day, zodiac card, date picker, today icon and the card feed. */
public class CalendarTabTest extends AppHost {

    /** The calendar tab, once its card feed is shown (the settings card comes last). */
    public static TabCalendarFragment openCalendar(MainActivity main) {
        click(main, R.id.btn_tab_calendar);
        // The feed fills after the tab is shown, so the call blocks until a holder of view type -1
        // is on screen.
        waitFor(() -> feedTypes(main).contains(-1));
        return MenuDrawerTest.tab(main, TabCalendarFragment.class);
    }

    /** The view types of the cards the feed shows, in order. */
    public static List<Integer> feedTypes(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.mRecyclerView);
        List<Integer> types = new ArrayList<>();
        // A missing RecyclerView gives an empty list instead of failing. Only attached children
        // are read, so cards scrolled out of view are not listed.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            types.add(rv.getChildViewHolder(rv.getChildAt(i)).getItemViewType());
        }
        return types;
    }

    /** The shown card of the given view type. */
    public static View card(MainActivity main, int type) {
        RecyclerView rv = main.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildViewHolder(rv.getChildAt(i)).getItemViewType() == type) {
                // The card's own content is taken as the first child of its card_root_view
                // wrapper, not the holder's whole item view.
                return ((ViewGroup) rv.getChildAt(i).findViewById(R.id.card_root_view)).getChildAt(0);
            }
        }
        // The error lists the types that are shown, so a missing card can be told apart from a
        // feed that is still empty.
        throw new AssertionError("no card " + type + " in " + feedTypes(main));
    }

    /** The day's cell of the month shown (weeks start on Sunday): a touch there, then the tap. */
    public static View touchDay(MainActivity main, int day) {
        CalendarView calendarView = main.findViewById(R.id.calendarView);
        // The CalendarView's second child is taken to be the month pager.
        ViewPager pager = (ViewPager) calendarView.getChildAt(1);
        View month = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Off-screen pages stay attached to the pager, so the shown month is the one whose
            // left edge equals the pager's current scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                month = pager.getChildAt(i);
            }
        }
        Calendar selected = calendarView.getSelectedCalendar();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        // The month is taken from the selected day. Calendar months count from 0 there, hence the
        // -1, and clear() first drops the time fields.
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        // This is the cell index in a Sunday-first grid. For example, with a month whose 1st is a
        // Wednesday, DAY_OF_WEEK is 4, so day 1 gets index 4 - 1 + 1 - 1 = 3: row 0, column 3.
        int index = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + day - 1;
        float x = (index % 7 + 0.5f) * month.getWidth() / 7;
        // The centre of the cell is aimed at, with the view split into 7 columns and 6 rows; index
        // 3 gives x = 3.5 / 7 of the width and y = 0.5 / 6 of the height.
        float y = (index / 7 + 0.5f) * month.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent here. The caller's click or long click on the returned view
        // completes the gesture at that spot.
        month.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return month;
    }

    private static String title(MainActivity main, TabCalendarFragment tab) {
        return ((android.widget.TextView) tab.getView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void monthDayZodiacAndTheCardFeed() {
        MainActivity main = startApp();
        TabCalendarFragment tab = openCalendar(main);
        Date today = TimeUtils.getDate(TimeUtils.getDate());
        // The title tracks the selected month in the yyyy年MM月 pattern; on opening, it is today's
        // month.
        assertEquals(TimeUtils.formatDate(today, "yyyy年MM月"), title(main, tab));
        View zodiac = tab.getView().findViewById(R.id.mZodiacView);
        assertTrue(text(zodiac).contains(TimeUtils.formatDate(today, "MM月dd日")));

        // A local card (the day's todos), a remote one (rates from the server) and the settings card.
        assertTrue(text(card(main, 1)).contains("待办("));
        // View type 32 is the exchange-rate card. Its data is loaded remotely, so the test waits
        // for a currency name before clicking it.
        View exchange = card(main, 32);
        waitFor(() -> text(exchange).contains("港币"));
        click(((ViewGroup) exchange).getChildAt(0));
        next(main, ExchangeActivity.class);
        // The settings card is type -1, the one openCalendar waited for; its button must open
        // SetActivity.
        click(card(main, -1).findViewById(R.id.btn_card));
        next(main, SetActivity.class);

        // Another day of the month: title, zodiac card and the today icon follow it.
        int day = TimeUtils.getDate().endsWith("-01") ? 2 : 1;
        // Tapping the returned month view selects the cell that touchDay aimed at.
        click(touchDay(main, day));
        Date picked = tab.getCurrentDate();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(picked);
        assertEquals(day, cal.get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(text(zodiac).contains(TimeUtils.formatDate(picked, "MM月dd日")));
        View todayIcon = tab.getView().findViewById(R.id.iv_add_icon);
        // The today icon only shows while a day other than today is selected; it hides again at
        // 193.
        assertEquals(View.VISIBLE, todayIcon.getVisibility());

        // The zodiac card opens the almanac tab on that day.
        click(((ViewGroup) zodiac).getChildAt(0));
        TabAlmanacFragment almanac = MenuDrawerTest.tab(main, TabAlmanacFragment.class);
        assertTrue(almanac.isVisible());
        // The almanac tab must open on the picked day itself, compared at formatDate's default
        // precision.
        assertEquals(TimeUtils.formatDate(picked), TimeUtils.formatDate(almanac.getCurrentDate()));

        click(main, R.id.btn_tab_calendar);
        click(todayIcon);
        assertEquals(TimeUtils.formatDate(today), TimeUtils.formatDate(tab.getCurrentDate()));
        assertEquals(View.INVISIBLE, todayIcon.getVisibility());

        // The weather card opens the weather tab.
        click(((ViewGroup) card(main, 4)).getChildAt(0));
        assertTrue(MenuDrawerTest.tab(main, TabWeatherFragment.class).isVisible());
    }

    @Test
    public void datePickerMovesTheMonthWithItsMarks() {
        MainActivity main = startApp();
        TabCalendarFragment tab = openCalendar(main);
        // A todo on today's date a year ago.
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        lastYear.set(java.util.Calendar.HOUR_OF_DAY, 10);
        ScheduleInfo todo = new ScheduleInfo();
        todo.setTitle("去年的事");
        todo.setStartTime(lastYear.getTimeInMillis());
        todo.add();
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 23);
        addTodo(today);

        click(tab.getView().findViewById(R.id.actionbar_title));
        View picker = latestDialog().findViewById(R.id.yearPickerView);
        // A tap on the row above the middle picks the year before.
        long now = SystemClock.uptimeMillis();
        // The picker shows five rows, so a fifth of its height above the middle is the row one
        // step before the current year.
        float y = picker.getHeight() / 2f - ((NumberPickerView) picker).getHeight() / 5f;
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Thirty frames of 20 ms let the wheel's scroll run its course before OK is pressed.
        for (int i = 0; i < 30; i++) {
            picker.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        click(latestDialog().findViewById(R.id.tv_ok));
        assertEquals(TimeUtils.formatDate(lastYear.getTime(), "yyyy年MM月"), title(main, tab));
        CalendarView calendarView = tab.getView().findViewById(R.id.calendarView);
        waitFor(() -> calendarView.getSelectedCalendar().hasScheme());
        assertEquals(lastYear.get(java.util.Calendar.YEAR), calendarView.getSelectedCalendar().getYear());

        // Back to today, a year on in the same month: today's todo is marked again.
        click(tab.getView().findViewById(R.id.iv_add_icon));
        assertEquals(TimeUtils.formatDate(new Date(), "yyyy年MM月"), title(main, tab));
        waitFor(() -> calendarView.getSelectedCalendar().hasScheme());
    }

    @Test
    public void schemesMarkHolidaysWorkdaysAndTasksOfTheNeighbouringMonths() {
        Context main = RuntimeEnvironment.getApplication();
        // Tasks on the last day of January and the first of March mark February's view.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(2031, java.util.Calendar.JANUARY, 31, 9, 0);
        addTodo(cal);
        cal.set(2031, java.util.Calendar.MARCH, 1, 9, 0);
        addTodo(cal);
        cal.set(2031, java.util.Calendar.APRIL, 1, 9, 0);
        addTodo(cal);
        // The returned map is keyed by yyyyMMdd strings. February's map must include the last day
        // of January and the first day of March, but not April.
        Map<String, Calendar> schemes = CalendarCardUtil.getSchemes(main, 2031, 2);
        assertNotNull(schemes.get("20310131"));
        assertNotNull(schemes.get("20310301"));
        assertEquals(null, schemes.get("20310401"));
        // December looks at November and the next January.
        cal.set(2031, java.util.Calendar.NOVEMBER, 30, 9, 0);
        addTodo(cal);
        cal.set(2032, java.util.Calendar.JANUARY, 1, 9, 0);
        addTodo(cal);
        // December must reach across both year boundaries, into November and into January of the
        // next year.
        schemes = CalendarCardUtil.getSchemes(main, 2031, 12);
        assertNotNull(schemes.get("20311130"));
        assertNotNull(schemes.get("20320101"));

        String[] holidays = main.getResources().getStringArray(com.lormelia.core.R.array.holiday_values);
        String[] workdays = main.getResources().getStringArray(com.lormelia.core.R.array.holiday_work_values);
        // Holiday and workday days come from the core string arrays. Dashes are stripped to form
        // the map key, and each entry's first scheme label tells the two kinds apart.
        assertEquals("休", schemes.get(holidays[0].replace("-", "")).getSchemes().get(0).getScheme());
        assertEquals("班", schemes.get(workdays[0].replace("-", "")).getSchemes().get(0).getScheme());
        assertFalse(schemes.isEmpty());
    }

    private static void addTodo(java.util.Calendar cal) {
        ScheduleInfo todo = new ScheduleInfo();
        todo.setTitle("事项");
        todo.setStartTime(cal.getTimeInMillis());
        todo.add();
    }
}
