package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A festival, a solar term or a public holiday. holiday is the date ("MM-dd" until FestivalUtils
 * gives it the full "yyyy-MM-dd", or the holiday range text of a public holiday), work the
 * make-up working days, gregorianDate the first day "MM-dd".
 */
public class HolidayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String holiday;
    private String work = "";
    private int intervalDay;
    private String gregorianDate;
    private int resId;
    private String week;
    private boolean isLun;
    private int festivalId;

    public HolidayInfo(String name, String holiday, boolean isLun) {
        this.name = name;
        this.holiday = holiday;
        this.isLun = isLun;
    }

    public HolidayInfo(String name, String date) {
        this.name = name;
        this.holiday = date;
    }

    public HolidayInfo(String name, String holiday, String work, int intervalDay, String gregorianDate) {
        this.name = name;
        this.holiday = holiday;
        this.work = work;
        this.intervalDay = intervalDay;
        this.gregorianDate = gregorianDate;
    }

    public String getName() {
        return name;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getWork() {
        return work;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public String getGregorianDate() {
        return gregorianDate;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isLun() {
        return isLun;
    }

    public int getFestivalId() {
        return festivalId;
    }

    public void setFestivalId(int festivalId) {
        this.festivalId = festivalId;
    }
}
