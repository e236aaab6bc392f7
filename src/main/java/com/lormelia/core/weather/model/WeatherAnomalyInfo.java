/*
 * Serializable record of text fields. Its tips and weeklyAnomaly lists hold more records of the
 * same type, so entries can nest to any depth.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

public class WeatherAnomalyInfo implements Serializable {
    public String name;
    public String type;
    public String value;
    public String detail;
    public String title;
    public String desc;
    public String iconUrl;
    public List<WeatherAnomalyInfo> tips;
    public String suggest;
    public List<WeatherAnomalyInfo> weeklyAnomaly;
}
