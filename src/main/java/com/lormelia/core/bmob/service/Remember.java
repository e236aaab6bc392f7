/*
 * A BmobObject subclass for one remembered day: its type, name, note, date string, whether that
 * date is lunar, the alarm time, and the reminder day offsets. getRememberInfo copies each field
 * into a new RememberInfo, takes the object id from BmobObject, and maps a null userId to 0.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.RememberInfo;

/**
 * Server-side row for a remembered day (生日/纪念日/倒数日). getRememberInfo turns it into the local
 * RememberInfo model.
 */
public class Remember extends BmobObject {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private int     type;          //0-生日 1-纪念日 2-倒数日
    private String  name;
    private String  txt;           //说明，备注
    /**
     * The field and accessor names keep the spelling "brithday", and the getter and setter names
     * are built from it. Renaming the field without renaming them would break the copy in
     * getRememberInfo.
     */
    private String  brithday;      //日期 yyyy-MM-dd
    private boolean lunar_mode;    //true-农历 false-阳历
    /**
     * alarm_hour and alarm_minutes together give the reminder time of day.
     */
    private int     alarm_hour;
    private int     alarm_minutes;
    /**
     * Kept as one string; this class does not split or check it.
     */
    private String  alarms;        //提前提醒的天数，逗号分隔

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public int getAlarm_hour() {
        return alarm_hour;
    }

    public void setAlarm_hour(int alarm_hour) {
        this.alarm_hour = alarm_hour;
    }

    public int getAlarm_minutes() {
        return alarm_minutes;
    }

    public void setAlarm_minutes(int alarm_minutes) {
        this.alarm_minutes = alarm_minutes;
    }

    public String getAlarms() {
        return alarms;
    }

    public void setAlarms(String alarms) {
        this.alarms = alarms;
    }

    /***
     * 转化为RememberInfo对象
     * @return
     */
    public RememberInfo getRememberInfo() {
        // Builds a new model on each call, so later edits to the result do not change this row.
        RememberInfo info = new RememberInfo();
        info.setObjId(getObjectId());
        // Unboxing a null Integer would throw, so null is mapped to 0 first.
        info.setUserId(getUserId() == null ? 0 : getUserId());
        info.setType(getType());
        info.setName(getName());
        info.setTxt(getTxt());
        info.setBrithday(getBrithday());
        info.setLunar_mode(isLunar_mode());
        info.setAlarm_hour(getAlarm_hour());
        info.setAlarm_minutes(getAlarm_minutes());
        info.setAlarms(getAlarms());
        return info;
    }
}
