/*
 * Bmob cloud object for a single note, whose getNoteInfo turns a downloaded row into the local
 * NoteInfo model that ApiNote saves.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

import com.lormelia.core.model.NoteInfo;

/**
 * The SDK maps these field names to stored columns, so ApiNote's "userId" filter depends on the
 * userId field keeping that name.
 */
public class Note extends BmobObject {
    private static final long      serialVersionUID = 1L;
    /**
     * Boxed Integer, so a row without a user id reads back as null.
     */
    private              Integer userId;
    private              String  type;
    private              String  title;
    private              String  txt;    //说明，备注
    private              boolean lunar_mode = false; //true-农历 false-阳历
    private              String  alarmTime; //提醒时间
    private              boolean isEnabled;//是否提醒

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isLunar_mode() {
        return lunar_mode;
    }

    public void setLunar_mode(boolean lunar_mode) {
        this.lunar_mode = lunar_mode;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /***
     * 转化为NoteInfo转型对象
     * @return
     */
    public NoteInfo getNoteInfo(){
        NoteInfo noteInfo = new NoteInfo();
        // The cloud objectId becomes objId, tying the local copy to its row.
        noteInfo.setObjId(getObjectId());
        // ApiNote replaces this user id with the logged-in user's id right after the conversion.
        noteInfo.setUserId(getUserId());

        // The add time comes from the server's creation timestamp rather than a field the client
        // sets.
        noteInfo.setAddTime(getCreatedAt());
        noteInfo.setAlarmTime(getAlarmTime());
        noteInfo.setEnabled(isEnabled());
        noteInfo.setLunar_mode(isLunar_mode());
        noteInfo.setTitle(getTitle());
        noteInfo.setTxt(getTxt());
        return noteInfo;
    }
}
