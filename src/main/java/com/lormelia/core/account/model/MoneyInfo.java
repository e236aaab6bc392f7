package com.lormelia.core.account.model;

/**
 * Totals of a record list: zc spending, sr income, money the balance (sr - zc).
 */
public class MoneyInfo {
    public double zc;
    public double sr;
    public double money;
}
