/*
 * Keeps one attendance record as a local xUtils row, and through BmobInfo also holds its cloud
 * object id, user id and sync type. getAttendance copies every field into an Attendance object for
 * the cloud. delete picks one of two paths. A record that has never been uploaded is simply
 * removed. A record that has an object id is marked for deletion and its sync is started.
 */
package com.lormelia.core.module.work.attendance;

import android.content.Context;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.BmobInfo;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.bmob.service.Attendance;
import com.lormelia.core.bmob.service.SynUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One attendance record: its day (month 1-12), the type (name and colour) and the duration.
 */
@Table(name = "AttendanceInfo")
public class AttendanceInfo extends BmobInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Local row key, generated on insert. delete() uses it on both paths, to remove the row or to
     * update it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "year")
    private int year;
    @Column(name = "month")
    private int month;
    @Column(name = "day")
    private int day;
    /**
     * hour and minute hold the duration. They are kept apart and are not combined into one value
     * here.
     */
    @Column(name = "hour")
    private int hour;
    @Column(name = "minute")
    private int minute;
    @Column(name = "name")
    private String name = "";//考勤类型名称
    /**
     * The type's colour as an int, copied to the cloud object unchanged.
     */
    @Column(name = "color")
    private int color;
    @Column(name = "txt")
    private String txt;//备注

    public AttendanceInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * 转化为服务器对象
     */
    public Attendance getAttendance() {
        Attendance attendance = new Attendance();
        // An empty or null object id makes the cloud side treat this as a new record. A set id
        // points at the row already uploaded.
        attendance.setObjectId(getObjId());
        attendance.setUserId(getUserId());
        attendance.setYear(year);
        attendance.setMonth(month);
        attendance.setDay(day);
        attendance.setHour(hour);
        attendance.setMinute(minute);
        attendance.setName(name);
        attendance.setColor(color);
        attendance.setTxt(txt);
        return attendance;
    }

    /**
     * A row never sent to the cloud is removed at once; otherwise it is marked deleted and the
     * delete is synced.
     */
    public void delete() {
        final Context context = CoreAppData.globalContext;
        // Both null and "" count as never uploaded, so such a record has no cloud copy that would
        // need deleting.
        if (getObjId() == null || getObjId().equals("")) {
            DbAttendance.delete(id);
        } else {
            // The record is kept and only marked Delete. The cloud copy still exists, so it has to
            // be removed through the sync.
            setSynType(MBaseConstants.SyncOpType.Delete.getType());
            // Saved before the sync starts, so the stored row carries the Delete type even if the
            // sync does not finish.
            DbAttendance.update(this);
            SynUtil.synAttendanceData(context, 0, this);
        }
    }
}
