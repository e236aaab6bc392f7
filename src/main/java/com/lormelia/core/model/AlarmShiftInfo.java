/*
 * Holds one shift reminder with title, day, time and enabled flag, serialized inside AlarmInfo's
 * shift list, with equality and hashing by title alone.
 */
package com.lormelia.core.model;

import java.io.Serializable;

public class AlarmShiftInfo implements Serializable, Cloneable {

    public String title;
    public int day;
    public boolean enabled;
    public int hour;
    public int minute;

    public AlarmShiftInfo() {
        this.enabled = true;
    }

    public AlarmShiftInfo(String title, int hour, int minute, boolean enabled) {
        this.title = title;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }

    /**
     * A shallow copy suffices since every field is a primitive or an immutable String; the catch
     * cannot run because the class implements Cloneable.
     */
    @Override
    public AlarmShiftInfo clone() {
        AlarmShiftInfo alarmShiftInfo = null;
        try {
            alarmShiftInfo = (AlarmShiftInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return alarmShiftInfo;
    }

    /**
     * Shifts with the same title but different times compare equal, and hashCode follows the same
     * rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlarmShiftInfo)) {
            return false;
        }
        AlarmShiftInfo info = (AlarmShiftInfo) obj;
        return this.title == null ? info.title == null : this.title.equals(info.title);
    }

    @Override
    public int hashCode() {
        return this.title == null ? 0 : this.title.hashCode();
    }

}
