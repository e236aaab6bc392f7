package com.lormelia.core.model;

/**
 * The background image of a theme: a bundled image's name or a picked file's path (url), stored
 * as JSON in pref ThemeImageInfo.
 */
public class ThemeImageInfo {
    public String name;
    public String url;

    public ThemeImageInfo() {
    }
}
