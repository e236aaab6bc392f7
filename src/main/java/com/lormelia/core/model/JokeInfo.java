/*
 * A read-only bean for one joke; its values arrive without setters and are kept unparsed.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A joke of the showapi joke list (contentlist item).
 */
public class JokeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    /**
     * Kept as unparsed text.
     */
    private String ct;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCt() {
        return ct;
    }

    public int getType() {
        return type;
    }
}
