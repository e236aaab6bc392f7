/*
 * Describes one star sign, set once in the constructor and read through getters only. Being
 * Serializable, the whole object can be put in an Intent extra or a Bundle.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

/**
 * One star sign: its name (e.g. "白羊座"), its dates (e.g. "3.21-4.19") and two icons.
 */
public class AstroTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String day;
    private int icon;
    private int icon3;

    /**
     * day is kept as display text, and nothing here parses it.
     */
    public AstroTypeInfo(String name, String day, int icon, int icon3) {
        this.name = name;
        this.day = day;
        this.icon = icon;
        this.icon3 = icon3;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public int getIcon() {
        return icon;
    }

    public int getIcon3() {
        return icon3;
    }
}
