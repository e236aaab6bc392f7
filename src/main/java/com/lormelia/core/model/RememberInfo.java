/*
 * Holds one remembered day as a row of the local RememberInfo table, with a getter and setter for
 * each column, and builds the matching Remember server object from it. objId and userId come from
 * the BmobInfo base, and getRemember carries them over as objectId and userId, which links the
 * local row to its server copy. The local id, uuid and the two distance fields stay on this side
 * only.
 */
package com.lormelia.core.model;

import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.bmob.service.Remember;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.UUID;

/**
 * A birthday (type 0), anniversary (1) or countdown day (2), stored locally and synced to the
 * Bmob table Remember. brithday is "yyyy-MM-dd" (lunar when lunar_mode); alarms is the comma list
 * of days before it to remind at alarm_hour:alarm_minutes. dayDistance and yearDistance are worked
 * out for display and not stored.
 */
@Table(name = "RememberInfo")
public class RememberInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * autoGen lets the local database give id on insert, so a new object keeps 0 until it is
     * saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "name")
    private String name;
    @Column(name = "txt")
    private String txt;
    @Column(name = "brithday")
    private String brithday;
    @Column(name = "lunar_mode")
    private boolean lunar_mode = false;
    /**
     * A new day reminds at 09:00 on the day itself, since alarms starts as "0" days before.
     */
    @Column(name = "alarm_hour")
    private int alarm_hour = 9;
    @Column(name = "alarm_minutes")
    private int alarm_minutes = 0;
    @Column(name = "alarms")
    private String alarms = "0";
    @Column(name = "uuid")
    private int uuid = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits());

    private int dayDistance;
    private int yearDistance;

    public RememberInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getUuid() {
        return uuid;
    }

    public int getDayDistance() {
        return dayDistance;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getYearDistance() {
        return yearDistance;
    }

    public void setYearDistance(int yearDistance) {
        this.yearDistance = yearDistance;
    }

    /**
     * The server row of this day (objectId = objId).
     */
    public Remember getRemember() {
        // Every column but id and uuid is copied, and the distances are not sent.
        Remember remember = new Remember();
        remember.setObjectId(getObjId());
        remember.setUserId(getUserId());
        remember.setType(type);
        remember.setName(name);
        remember.setTxt(txt);
        remember.setBrithday(brithday);
        remember.setLunar_mode(lunar_mode);
        remember.setAlarm_hour(alarm_hour);
        remember.setAlarm_minutes(alarm_minutes);
        remember.setAlarms(alarms);
        return remember;
    }
}
