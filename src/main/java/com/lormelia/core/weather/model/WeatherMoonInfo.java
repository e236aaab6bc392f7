/*
 * Serializable record with an int type, a date, a name, a notice, and rise and set times as text.
 * Each time has an int flag field paired with it.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherMoonInfo implements Serializable {
    public int type;
    public String date;
    public String name;
    public String notice;
    public String moon_rise_time;
    public String moon_down_time;
    public String rise_time;
    /**
     * 升起时间是否次日0点
     */
    public int rise_time_flag;
    public String fall_time;
    /**
     * 落下时间是否次日0点
     */
    public int fall_time_flag;
}
