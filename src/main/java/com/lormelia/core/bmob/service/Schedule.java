/*
 * A BmobObject subclass for one schedule item: its title, done state, colour type, start time,
 * alarm string and repeat type. getScheduleInfo copies each field into a new ScheduleInfo, takes
 * the object id from BmobObject, and maps a null userId to 0.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.ScheduleInfo;

/**
 * Server-side row for a schedule (安排). getScheduleInfo turns it into the local ScheduleInfo model.
 */
public class Schedule extends BmobObject {
    private static final long serialVersionUID = 1L;
    /**
     * The only boxed field, so it is the only one that can be null. That is why the conversion
     * guards it.
     */
    private Integer userId;
    private String  title;
    private int     state;        //0-未完成 1-已完成
    private int     type;         //颜色类型 0-3
    private long    startTime;
    /**
     * Stored as a single string; this class does not split it.
     */
    private String  alarm;        //提醒，逗号分隔
    private int     intervalType; //重复类型

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }

    /***
     * 转化为ScheduleInfo对象
     * @return
     */
    public ScheduleInfo getScheduleInfo() {
        // Returns a fresh model on each call. Editing it does not change this row.
        ScheduleInfo info = new ScheduleInfo();
        info.setObjId(getObjectId());
        // Unboxing a null Integer would throw, so null is mapped to 0 first.
        info.setUserId(getUserId() == null ? 0 : getUserId());
        info.setTitle(getTitle());
        info.setState(getState());
        info.setType(getType());
        info.setStartTime(getStartTime());
        info.setAlarm(getAlarm());
        info.setIntervalType(getIntervalType());
        return info;
    }
}
