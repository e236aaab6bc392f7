/*
 * Serializable alert record made of nine text fields.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherAlarmInfo implements Serializable {
    public String province;
    public String city;
    public String county;
    public String location;
    public String type;
    public String status;
    public String title;
    public String degree;
    public String description;

    /**
     * Appends 预警 to type. A null type gives the text null预警.
     */
    public String getName() {
        return type + "预警";
    }
}
