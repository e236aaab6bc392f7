package com.lormelia.core.model;

/**
 * A festival of assets/festival.json: month and date (lunar when lunar > 0), short name and id.
 */
public class FestivalInfo {
    private int festivalId;
    private String name;
    private String shortName;
    private int month;
    private int date;
    private int lunar;

    public int getFestivalId() {
        return festivalId;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public int getLunar() {
        return lunar;
    }
}
