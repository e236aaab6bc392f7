/*
 * Mutable holder for a menu entry's label, payload and check flag. A menu can flip checked or swap
 * the value in place through the setters.
 */
package com.dravovo.mdroid.model;

import java.io.Serializable;

/**
 * A menu entry: a label, its value (an int, a colour or any object) and a check state.
 */
public class MenuParamInfo implements Serializable {
    private String name;
    private Object value;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int color;
    /**
     * Starts false in both constructors; only setChecked changes it.
     */
    private boolean checked;

    public MenuParamInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public MenuParamInfo(String name, Object value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
