/*
 * Holds one posted mood as a Bmob cloud row: who posted it, held both as a UserInfo object and as
 * a numeric uid, the mood's name, the city it came from by id and name, and free text. The class
 * has only plain getters and setters and no checks, so any field may be null.
 */
package com.lormelia.core.module.status;

import com.dravovo.mdroid.model.UserInfo;

import cn.bmob.v3.BmobObject;

/**
 * A posted mood (Bmob table MoodInfo).
 */
public class MoodInfo extends BmobObject {
    /**
     * Fixed so that serialized copies stay readable while the fields keep their names.
     */
    private static final long serialVersionUID = 1L;

    private UserInfo user;
    private Integer uid;
    private String actionMood;//心情名称
    private String cityId;
    private String cityName;
    private String txt;

    public MoodInfo() {
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getActionMood() {
        return actionMood;
    }

    public void setActionMood(String actionMood) {
        this.actionMood = actionMood;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
