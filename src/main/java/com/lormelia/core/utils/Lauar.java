package com.lormelia.core.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * Lunar texts of a solar day and of the twelve two-hour periods (时辰); the calendar work is done
 * by com.nlf.calendar. Months are 1-based; an hour index is 1..12 (子..亥) where it is 1-based
 * and 0..11 where it is a position.
 */
public class Lauar {

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static final String[] HOUR_TIMES = {"23:00-00:59", "01:00-02:59", "03:00-04:59", "05:00-06:59",
            "07:00-08:59", "09:00-10:59", "11:00-12:59", "13:00-14:59", "15:00-16:59", "17:00-18:59",
            "19:00-20:59", "21:00-22:59"};

    /**
     * "星期一" .. "星期日".
     */
    public static String getWeekByDateString(int year, int month, int day) {
        return "星期" + WEEK[Solar.fromYmd(year, month, day).getWeek()];
    }

    /**
     * The month and day in ganzhi, e.g. "庚午月 庚戌日".
     */
    public static String getSimpeLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日";
    }

    /**
     * The year, month and day in ganzhi, e.g. "甲辰年 庚午月 庚戌日".
     */
    public static String getSimpeLunar2(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getYearInGanZhi() + "年 " + getSimpeLunar(year, month, day);
    }

    /**
     * The current 时辰, 1 (子, 23:00-00:59) to 12 (亥).
     */
    public static int getLunarHourIndex() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return (hour + 1) / 2 % 12 + 1;
    }

    /**
     * The ganzhi of hour pos (0 = 子) of a day with ganzhi dayGz, e.g. ("庚戌", 0) gives "丙子".
     */
    public static String getLunarHourGanZhi(String dayGz, int pos) {
        int dayGan = GAN.indexOf(dayGz.charAt(0));
        return "" + GAN.charAt((dayGan * 2 + pos) % 10) + ZHI.charAt(pos);
    }

    /**
     * The clock time of hour pos (0 = 子), e.g. "23:00-00:59".
     */
    public static String getLunarHourString(int pos) {
        return HOUR_TIMES[pos];
    }
}
