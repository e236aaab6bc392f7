/*
 * Holds a named colour choice. Name, colour and diy are fixed at construction, while selected is
 * the only mutable state.
 */
package com.dravovo.mdroid.model;

import java.io.Serializable;

/**
 * A preset theme colour with its name; the DIY entry opens the colour picker instead.
 */
public class ThemeInfo implements Serializable {
    private String themeName;
    private int color;
    private boolean diy;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public ThemeInfo(String themeName, int color) {
        // The two-argument form builds a preset entry, with diy false.
        this(themeName, color, false);
    }

    public ThemeInfo(String themeName, int color, boolean diy) {
        this.themeName = themeName;
        this.color = color;
        this.diy = diy;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getColor() {
        return color;
    }

    public boolean isDiy() {
        return diy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
