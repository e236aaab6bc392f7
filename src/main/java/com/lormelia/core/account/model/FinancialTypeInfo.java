/*
 * Describes a bookkeeping category as a plain value holder. Only the four-argument constructor
 * sets the chart colour, so an instance built any other way reports colour 0, and no setter can
 * change it later.
 */
package com.lormelia.core.account.model;

/**
 * A bookkeeping category: name, kind (0 spending, 1 income), icon drawable and chart colour.
 */
public class FinancialTypeInfo {
    private String name;
    private int type;
    private int resId;
    private int color;

    public FinancialTypeInfo() {
    }

    public FinancialTypeInfo(String name, int type, int resId) {
        this.name = name;
        this.type = type;
        this.resId = resId;
    }

    public FinancialTypeInfo(String name, int type, int resId, int color) {
        this.name = name;
        this.type = type;
        this.resId = resId;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getColor() {
        return color;
    }
}
