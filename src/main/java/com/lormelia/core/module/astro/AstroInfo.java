/*
 * Holds one period's fortune for a sign as plain fields and exposes them through getters only.
 * Gson matches them by field name, so renaming a field leaves it at its default: 0 for the ints,
 * null for the strings. Because of that, a key the response lacks shows up the same way.
 */
package com.lormelia.core.module.astro;

/**
 * A sign's fortune for one period (today, tomorrow, week, month or year), filled by Gson from
 * ApiAstro. Stars run from 1 to 5.
 */
public class AstroInfo {
    /**
     * A star the JSON leaves out stays 0, below the 1-5 range, so code that draws stars must allow
     * for 0.
     */
    private int general_star;
    private int love_star;
    private int work_star;
    private int money_star;
    private String general_txt;
    private String love_txt;
    private String work_txt;
    private String money_txt;
    private String lucky_color;
    /**
     * lucky_num is an int while the other lucky values are strings. A missing number reads as 0,
     * not null.
     */
    private int lucky_num;
    private String lucky_astro;
    private String lucky_direction;
    private String health_index;
    private String month_advantage;
    private String month_weakness;
    private String lucky_month;

    public int getGeneral_star() {
        return general_star;
    }

    public int getLove_star() {
        return love_star;
    }

    public int getWork_star() {
        return work_star;
    }

    public int getMoney_star() {
        return money_star;
    }

    public String getGeneral_txt() {
        return general_txt;
    }

    public String getLove_txt() {
        return love_txt;
    }

    public String getWork_txt() {
        return work_txt;
    }

    public String getMoney_txt() {
        return money_txt;
    }

    public String getLucky_color() {
        return lucky_color;
    }

    public int getLucky_num() {
        return lucky_num;
    }

    public String getLucky_astro() {
        return lucky_astro;
    }

    public String getLucky_direction() {
        return lucky_direction;
    }

    public String getHealth_index() {
        return health_index;
    }

    public String getMonth_advantage() {
        return month_advantage;
    }

    public String getMonth_weakness() {
        return month_weakness;
    }

    public String getLucky_month() {
        return lucky_month;
    }
}
