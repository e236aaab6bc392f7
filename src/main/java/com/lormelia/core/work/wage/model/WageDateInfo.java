package com.lormelia.core.work.wage.model;

/**
 * One cell of the pay-period grid; year, month and day are 0 for padding cells.
 */
public class WageDateInfo {
    public int year;
    public int month;// 1-12
    public int day;
    public WageJbInfo jbInfo;
    public WageQjInfo qjInfo;
}
