package com.lormelia.core.model;

/**
 * An installed app, sorted by the first letter of its name's pinyin.
 */
public class AppInfo {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
