package com.lormelia.core.model;

/**
 * The hourly chime settings, stored as JSON in pref sp_justhour. times is a comma list of hours
 * ("8,12,18"); empty means the default hours. soundResId 0 means the bundled chime.
 */
public class JustHourInfo {
    private boolean open = false;
    private boolean work = false;
    private String times = "";
    private int soundResId = 0;

    public JustHourInfo() {
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isWork() {
        return work;
    }

    public String getTimes() {
        return times == null ? "" : times;
    }

    /**
     * Every whole hour from 8 to 22.
     */
    public String getDefaultTimes() {
        return "8,9,10,11,12,13,14,15,16,17,18,19,20,21,22";
    }

    public int getSoundResId() {
        return soundResId;
    }
}
