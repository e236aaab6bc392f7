package com.dravovo.mdroid.widget.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;

/**
 * The Chinese (lunar) reading of one solar day; the calendar work is done by com.nlf.calendar.
 */
public class ChineseCalendar {
    /** Lunar month, e.g. "正月", "闰四月", "冬月", "腊月". */
    public static final int CHINESE_MONTH = 802;
    /** Lunar day, e.g. "初一", "十五", "三十". */
    public static final int CHINESE_DATE = 803;
    /** Animal of the lunar year, one character, e.g. "龙". */
    public static final int CHINESE_ZODIAC = 808;

    private final Lunar mLunar;

    public ChineseCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        mLunar = Solar.fromYmd(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    /**
     * @param month 1-12
     */
    public ChineseCalendar(int year, int month, int day) {
        mLunar = Solar.fromYmd(year, month, day).getLunar();
    }

    /**
     * The text of one field: CHINESE_MONTH, CHINESE_DATE or CHINESE_ZODIAC; "" for any other.
     */
    public String getChinese(int field) {
        switch (field) {
            case CHINESE_MONTH:
                return mLunar.getMonthInChinese() + "月";
            case CHINESE_DATE:
                return mLunar.getDayInChinese();
            case CHINESE_ZODIAC:
                return mLunar.getYearShengXiao();
            default:
                return "";
        }
    }

    /**
     * The 干支 name of the lunar year, e.g. "甲辰年".
     */
    public String getChineseYearString() {
        return mLunar.getYearInGanZhi() + "年";
    }
}
