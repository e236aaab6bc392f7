package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A currency pair quote of apicloud exchange (code e.g. "CNYHKD", buy/sell price, close price,
 * change) or, with the local constructor, a currency to choose (icon, code, name).
 */
public class ExchangeInfo22 implements Serializable {
    private static final long serialVersionUID = 1L;

    private int icon;
    private boolean selected;
    private String code;
    private String name;
    private String buyPic;
    private String sellPic;
    private String closePri;
    private String diffPer;
    private String date;

    public ExchangeInfo22() {
    }

    public ExchangeInfo22(int icon, String code, String name, boolean selected) {
        this.icon = icon;
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBuyPic() {
        return buyPic;
    }

    public String getSellPic() {
        return sellPic;
    }

    public String getClosePri() {
        return closePri;
    }

    public String getDiffPer() {
        return diffPer;
    }

    public String getDate() {
        return date;
    }
}
