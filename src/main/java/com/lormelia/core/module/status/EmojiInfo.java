package com.lormelia.core.module.status;

import java.io.Serializable;

/**
 * A mood: its name and the name of its drawable icon.
 */
public class EmojiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String action_name;
    private String action_icon;

    public EmojiInfo(String action_name, String action_icon) {
        this.action_name = action_name;
        this.action_icon = action_icon;
    }

    public String getAction_name() {
        return action_name;
    }

    public String getAction_icon() {
        return action_icon;
    }
}
