/*
 * Serializable rain record with an is_rain int, several text fields, a list of time and
 * precipitation points, and a tip.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

public class WeatherRainInfo implements Serializable {
    public int is_rain;
    public String desc;
    public String short_desc;
    public String update_time;
    public List<RainDataInfo> datas;
    public RainTipsInfo tip;


    /**
     * These are non-static inner classes, so each instance needs an enclosing WeatherRainInfo and
     * is serialized together with it.
     */
    class RainDataInfo implements Serializable {
        public long time;
        public double precipitation;
    }

    class RainTipsInfo implements Serializable {
        public String title;
        public String content;
    }
}
