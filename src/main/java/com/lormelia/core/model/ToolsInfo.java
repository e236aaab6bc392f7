package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A tool of a tools grid. type says how ToolsAdapter opens it: 0 web page (url), 1 activity
 * (url = class name), 2 history web page, 10 app store (url = package), 100 reminder list
 * (url = reminder type).
 */
public class ToolsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int icon;
    private String name;
    private String url;

    public ToolsInfo() {
    }

    public ToolsInfo(int type, String name, int icon, String url) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
