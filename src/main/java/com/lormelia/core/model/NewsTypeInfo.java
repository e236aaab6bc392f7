package com.lormelia.core.model;

import java.io.Serializable;

/**
 * A news category: its title and, for a category of its own list, the url.
 */
public class NewsTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

    public NewsTypeInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
