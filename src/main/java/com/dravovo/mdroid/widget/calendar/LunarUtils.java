package com.dravovo.mdroid.widget.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Solar/lunar conversions and their texts; the calendar work is done by com.nlf.calendar.
 * Months are 1-12 everywhere. Lunar dates as text are "yyyy-MM-dd" with the lunar numbers (a
 * leap month is written as its plain number).
 */
public class LunarUtils {

    public LunarUtils() {
    }

    /**
     * Solar date to its full lunar text, e.g. 2023-04-20 gives "2023年三月初一".
     */
    public String getTranslateLunarString(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getYear() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * Solar date to its lunar month and day, e.g. "三月初一", "闰二月十五".
     */
    public String getLunarMonthDayString(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * Weekday of a solar date, "星期一" .. "星期日".
     */
    public String getWeekByDateString(int year, int month, int day) {
        return "星期" + Solar.fromYmd(year, month, day).getWeekInChinese();
    }

    /**
     * Week number of a solar date within its year, weeks starting on Monday.
     */
    public int getWeekInYear(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Lunar date to its solar date, "yyyy-MM-dd".
     */
    public String getTranslateSolarString(int lunarYear, int lunarMonth, int lunarDay) {
        return toSolar(lunarYear, lunarMonth, lunarDay).toYmd();
    }

    /**
     * Lunar "yyyy-MM-dd" to the solar "yyyy-MM-dd".
     */
    public static String getGregorianDay(String lunarDate) {
        String[] parts = lunarDate.trim().substring(0, 10).split("-");
        return toSolar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toYmd();
    }

    /**
     * The calendar's year, month and day read as a lunar date, to the solar "yyyy-MM-dd".
     */
    public static String getGregorianDay(Calendar lunarCalendar) {
        return toSolar(lunarCalendar.get(Calendar.YEAR), lunarCalendar.get(Calendar.MONTH) + 1,
                lunarCalendar.get(Calendar.DAY_OF_MONTH)).toYmd();
    }

    /**
     * Lunar "yyyy-MM-dd HH:mm:ss" to the solar date with the same time of day.
     */
    public static String getGregorianDateTime(String lunarDateTime) {
        String text = lunarDateTime.trim();
        return getGregorianDay(text) + text.substring(10);
    }

    /**
     * A day past the end of the lunar month (e.g. the 30th of a 29-day month) means its last day.
     */
    static Solar toSolar(int lunarYear, int lunarMonth, int lunarDay) {
        LunarMonth month = LunarMonth.fromYm(lunarYear, lunarMonth);
        if (month != null && lunarDay > month.getDayCount()) {
            lunarDay = month.getDayCount();
        }
        return Lunar.fromYmd(lunarYear, lunarMonth, lunarDay).getSolar();
    }
}
