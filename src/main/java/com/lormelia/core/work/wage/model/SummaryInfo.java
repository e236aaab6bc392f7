package com.lormelia.core.work.wage.model;

/**
 * Days worked on one shift in a month (ShiftAdapter).
 */
public class SummaryInfo {
    public int key;//班次
    public String title;
    public int day;
    public int color;
}
