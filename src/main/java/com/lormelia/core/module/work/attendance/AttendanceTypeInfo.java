/*
 * Totals one attendance type over a period. The name and colour are fixed by the constructor and
 * have no setters. hours and minutes start at 0 and are set by whatever code sums the records.
 */
package com.lormelia.core.module.work.attendance;

import java.io.Serializable;

/**
 * An attendance type (name and colour) with the hours and minutes summed over a period.
 */
public class AttendanceTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int color;
    /**
     * Hours and minutes are stored separately. Nothing here carries minutes of 60 or more over
     * into hours, so a caller that sums them must do that itself.
     */
    private int hours;
    private int minutes;

    public AttendanceTypeInfo(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
