package com.lormelia.core.utils;

import com.nlf.calendar.Lunar;

import java.util.Calendar;

/**
 * The solar term (节气) that falls on the day of a Calendar, from the lunar calendar library.
 */
public class SolarTermsUtil {
    private Calendar calendar;

    public SolarTermsUtil(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * @return the term's name, or "" when no term falls on the day
     */
    public String getSolartermsName() {
        return Lunar.fromDate(calendar.getTime()).getJieQi();
    }
}
