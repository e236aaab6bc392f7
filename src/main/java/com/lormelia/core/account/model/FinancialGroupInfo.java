/*
 * Holds one day's records under its date key, together with the spending and income totals for
 * that day. All four values are set by whoever builds the group; nothing here computes the sums.
 */
package com.lormelia.core.account.model;

import java.util.List;

/**
 * The records of one day ("yyyy-MM-dd") with that day's spending and income sums.
 */
public class FinancialGroupInfo {
    private String time;
    private List<FinancialInfo> list;
    private double spending;
    private double income;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<FinancialInfo> getList() {
        return list;
    }

    public void setList(List<FinancialInfo> list) {
        this.list = list;
    }

    public double getSpending() {
        return spending;
    }

    public void setSpending(double spending) {
        this.spending = spending;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }
}
