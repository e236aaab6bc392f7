/*
 * Holds raw double fields for a month's totals. Each String getter formats one field with
 * StringUtils.decimalFormat for display.
 */
package com.lormelia.core.work.wage.model;

import com.dravovo.mdroid.tools.StringUtils;

/**
 * One month's income totals (ApiTotal.totalMonth); the String getters give the display text.
 */
public class WageTotalInfo {
    public double basicMoney;//基本工资
    public double workMoney;//加班费
    /**
     * There is no String getter for this field, so it is read directly.
     */
    public double workTime;//加班时长(小时)
    public double subsidyMoney;//补贴
    public double deductMoney;//扣款
    public double deductOhterMoney;//其它扣款
    /**
     * Set by whoever builds the totals; nothing here adds up the other fields.
     */
    public double totalMoney;//总收入

    public String getBasicMoney() {
        return StringUtils.decimalFormat(basicMoney);
    }

    public String getWorkMoney() {
        return StringUtils.decimalFormat(workMoney);
    }

    public String getSubsidyMoney() {
        return StringUtils.decimalFormat(subsidyMoney);
    }

    public String getDeductMoney() {
        return StringUtils.decimalFormat(deductMoney);
    }

    public String getDeductOhterMoney() {
        return StringUtils.decimalFormat(deductOhterMoney);
    }

    public String getTotalMoney() {
        return StringUtils.decimalFormat(totalMoney);
    }
}
