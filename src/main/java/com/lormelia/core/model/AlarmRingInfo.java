package com.lormelia.core.model;

import java.io.Serializable;

/**
 * The ring of an alarm, stored as JSON in AlarmInfo.ring.
 */
public class AlarmRingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ringUri;
    public String ringName;
    public boolean vibrate;

    public AlarmRingInfo() {
    }
}
