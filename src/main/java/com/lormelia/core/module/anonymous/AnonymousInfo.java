package com.lormelia.core.module.anonymous;

/**
 * One anonymous post: its text and the background colour of its card.
 */
public class AnonymousInfo {

    private String txt;
    private int backColor;

    public AnonymousInfo() {
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
