package com.lormelia.core.work.wage.model;

import java.io.Serializable;

/**
 * One subsidy (type 0), deduction (type 1) or other deduction (type 2) of a month.
 */
public class SubsidyItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public double money;//金额(班次补贴为元/天)
    public int days;//班次补贴手动填写的天数
    public boolean auto;//班次补贴按班次天数自动计算
    public int type;//0补贴 1扣款 2其它

    public SubsidyItemInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
