package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

/**
 * Server-side row for one day's period record; ApiPeriod saves or updates it.
 */
public class PeriodRecord extends BmobObject {
    private static final long serialVersionUID = 1L;
    private Integer userId;
    private String  date;      //记录日期 yyyy-MM-dd
    private String  dateline;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
