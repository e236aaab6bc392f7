/*
 * A BmobObject subclass holding one attendance entry: its user, its date and time as separate
 * ints, a type name, a colour and a note. getAttendanceInfo copies every field into a new
 * AttendanceInfo and takes the object id from BmobObject.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.module.work.attendance.AttendanceInfo;

/**
 * Server-side row for one attendance entry. getAttendanceInfo turns it into the local
 * AttendanceInfo model.
 */
public class Attendance extends BmobObject {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it can be null when the row has no user; the conversion maps null to 0.
     */
    private Integer userId;
    private int     year;
    private int     month;
    private int     day;
    private int     hour;
    private int     minute;
    private String  name;   //考勤类型名称
    private int     color;
    private String  txt;    //备注

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /***
     * 转化为AttendanceInfo对象
     * @return
     */
    public AttendanceInfo getAttendanceInfo() {
        // Builds a new model on each call. Changes made to the returned AttendanceInfo do not
        // reach this row.
        AttendanceInfo info = new AttendanceInfo();
        info.setObjId(getObjectId());
        // Unboxing a null Integer would throw, so null is mapped to 0 first.
        info.setUserId(getUserId() == null ? 0 : getUserId());
        info.setYear(getYear());
        info.setMonth(getMonth());
        info.setDay(getDay());
        info.setHour(getHour());
        info.setMinute(getMinute());
        info.setName(getName());
        info.setColor(getColor());
        info.setTxt(getTxt());
        return info;
    }
}
