/*
 * A BmobObject subclass holding one user's record for one day: the date string, love, body
 * temperature and weight. It has only accessors and no conversion method.
 */
package com.lormelia.core.bmob.service;

import cn.bmob.v3.BmobObject;

/**
 * Server-side row for one day's period record; ApiPeriod saves or updates it.
 */
public class PeriodRecord extends BmobObject {
    private static final long serialVersionUID = 1L;
    /**
     * Every field except dateline is a boxed type or a String, so a field left unset stays null.
     */
    private Integer userId;
    private String  date;      //记录日期 yyyy-MM-dd
    private String  dateline;
    private Integer love;      //1 有爱爱
    /**
     * Being a Double, it can hold both null and 0, which are two different values.
     */
    private Double  temperature; //体温 °C, 0 未记录
    private Double  weight;    //体重 KG, 0 未记录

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

    public Integer getLove() {
        return love;
    }

    public void setLove(Integer love) {
        this.love = love;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
