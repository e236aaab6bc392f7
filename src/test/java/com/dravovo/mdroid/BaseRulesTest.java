/*
 * Tests of the base layer's date, lunar and login helpers, run under AppHost. Each test uses fixed
 * inputs and checks exact strings or numbers. The login test sets and clears the stored user
 * itself, starting and ending with nobody logged in.
 */
package com.dravovo.mdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.xalmanac.AppHost;

import org.junit.Test;

import java.util.Calendar;

/** The base layer's rules that the jobs rest on: dates, lunar dates, the login state. */
public class BaseRulesTest extends AppHost {
    @Test
    public void datesAreCountedAndFormattedByCalendarDay() {
        // 23:00 on 31 March and 01:00 on 1 April are two hours apart but fall on consecutive
        // calendar days, so the interval is 1; swapping the arguments gives -1.
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.MARCH, 31, 23, 0);
        Calendar early = Calendar.getInstance();
        early.set(2024, Calendar.APRIL, 1, 1, 0);
        assertEquals(1, TimeUtils.getDaysInterval(late.getTimeInMillis(), early.getTimeInMillis()));
        assertEquals(-1, TimeUtils.getDaysInterval(early.getTimeInMillis(), late.getTimeInMillis()));
        // Unparseable text yields null instead of an exception.
        assertNull(TimeUtils.getDate("not a date"));
        assertEquals("星期六", TimeUtils.getWeekOfDate("2024-02-10"));
        // The compact yyyyMMddHHmm form is parsed and formatted again with the given pattern.
        assertEquals("01-15 08:00", TimeUtils.convJsonDateToString("202401150800", "MM-dd HH:mm"));
        // Builds a "/Date(ms)/" string from local-time milliseconds and expects the same calendar
        // date back.
        long ms = TimeUtils.getDateTime("2024-01-15 08:00:00").getTime();
        assertEquals("2024-01-15", TimeUtils.convJsonDateToString("/Date(" + ms + ")/", "yyyy-MM-dd"));
        // The time is set to 09:05 so the expected text is fixed; the day depends on when the test
        // runs, but it is always the day before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 9);
        yesterday.set(Calendar.MINUTE, 5);
        assertEquals("昨天 09:05", TimeUtils.convertTimeToFormat(TimeUtils.formatDateTime(yesterday.getTime())));
    }

    @Test
    public void lunarDatesFollowTheChineseCalendar() {
        // 10 February 2024 is the first day of the lunar year.
        ChineseCalendar newYear = new ChineseCalendar(2024, 2, 10);
        assertEquals("正月", newYear.getChinese(ChineseCalendar.CHINESE_MONTH));
        assertEquals("初一", newYear.getChinese(ChineseCalendar.CHINESE_DATE));
        assertEquals("龙", newYear.getChinese(ChineseCalendar.CHINESE_ZODIAC));
        assertEquals("甲辰年", newYear.getChineseYearString());
        // Day 30 of the twelfth lunar month of 2023 is 9 February 2024, the day before the new
        // year.
        assertEquals("2024-02-09", LunarUtils.getGregorianDay("2023-12-30"));
        // the 30th of a 29-day lunar month is its last day
        assertEquals("2024-03-09", LunarUtils.getGregorianDay("2024-01-30"));
        assertEquals("星期六", new LunarUtils().getWeekByDateString(2024, 2, 10));
    }

    @Test
    public void loggedInOnlyWithAStoredNumberedUser() {
        // Relies on no user being stored at the start; a UserInfo without a userId does not count
        // as logged in, and the same user with id 5 does.
        assertFalse(MBaseAppData.isLogin());
        UserInfo user = new UserInfo();
        MBaseAppData.setMyUserInfo(user);
        assertFalse(MBaseAppData.isLogin());
        user.setNick("小明");
        user.setUserId(5);
        MBaseAppData.setMyUserInfo(user);
        assertTrue(MBaseAppData.isLogin());
        assertEquals("小明", MBaseAppData.getMyUserInfo().getNick());
        // Clearing at the end leaves nobody logged in for later tests.
        MBaseAppData.setMyUserInfo(null);
        assertFalse(MBaseAppData.isLogin());
    }
}
