package com.lormelia.core.module.movie;

import java.io.Serializable;

/**
 * A film coming soon ("moviecomings" item). Field names are the JSON keys.
 */
public class MovieCommingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String image;
    private String releaseDate;//如 "5月1日上映"
    private String type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getType() {
        return type;
    }
}
