/*
 * A read-only bean for one history event; its values are kept as strings and are not parsed here.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * An event of "history today": date is "yyyyMMdd".
 */
public class HistoryEventInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Kept as raw text; this class neither parses nor checks it.
     */
    private String day;
    private String date;
    private String title;
    private String event;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getEvent() {
        return event;
    }
}
