package com.lormelia.core.work.wage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's wage settings: pay period, month and hour wage, and the overtime multiples.
 */
public class WageMoneyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int startDay = 1;//工资起始日, 1 = 本月1号到月底
    public int endDay = 0;//工资截止日(下月), 起始日大于1时为起始日前一天
    public double monthWage;//月工资
    public double hourWage;//时薪
    private List<WageMultipleInfo> multiple;//加班倍率

    public WageMoneyInfo() {
    }

    /**
     * Never empty: without saved multiples the legal ones are used (workday 1.5, rest day 2,
     * holiday 3), each paying multiple × hourWage per hour.
     */
    public List<WageMultipleInfo> getMultiple() {
        if (multiple == null || multiple.size() == 0) {
            multiple = new ArrayList<>();
            multiple.add(newMultiple(1, 1.5));
            multiple.add(newMultiple(2, 2));
            multiple.add(newMultiple(3, 3));
        }
        return multiple;
    }

    public void setMultiple(List<WageMultipleInfo> multiple) {
        this.multiple = multiple;
    }

    private WageMultipleInfo newMultiple(int key, double m) {
        WageMultipleInfo info = new WageMultipleInfo(key, m);
        info.money = hourWage * m;
        return info;
    }
}
