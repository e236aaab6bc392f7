package com.lormelia.core.work.wage.model;

import com.lormelia.core.work.wage.WageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One day's overtime (type 0) or leave (type 1) entry, stored as Gson text in
 * WageJbInfo.json / WageQjInfo.json.
 */
public class WageItemInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int type;//0:加班; 1:请假
    public int hour;//时长(小时)
    public int minute;//时长(分钟)
    public double money;//加班费
    public int multikey;//加班倍率的适用日类型(WageMultipleInfo.key)
    public String holiday;//请假类型
    public int shift;//班次 1早 2白 3中 4晚 5夜
    public String txt;//备注

    public WageItemInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getMultikey() {
        return multikey;
    }

    public void setMultikey(int multikey) {
        this.multikey = multikey;
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * The configured multiple whose key is multikey; the first one when none matches. Never null.
     */
    public WageMultipleInfo getWageMultipleInfo() {
        List<WageMultipleInfo> multiples = WageUtils.getWageMoneyInfo().getMultiple();
        for (WageMultipleInfo info : multiples) {
            if (info.key == multikey) {
                return info;
            }
        }
        return multiples.size() > 0 ? multiples.get(0) : new WageMultipleInfo();
    }

    @Override
    public WageItemInfo clone() {
        try {
            return (WageItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return new WageItemInfo();
        }
    }
}
