package com.dravovo.mdroid.model;

import cn.bmob.v3.BmobUser;

/**
 * The app user, a row of Bmob's _User table. userId is the numeric id the other tables use.
 */
public class UserInfo extends BmobUser implements Cloneable {
    private static final long serialVersionUID = 1L;

    private Integer userId;
    private String nick;
    private String head;
    private String realName;
    /**
     * Birthday "yyyy-MM-dd HH:mm:ss".
     */
    private String age;
    /**
     * 0 unknown, 1 male, 2 female.
     */
    private int sex;
    /**
     * How the account logs in (e.g. 3 QQ, 4 Weibo) and the third-party id.
     */
    private int openType;
    private String openId;
    private String appName;

    public UserInfo() {
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * A shallow copy, to edit before saving.
     */
    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
