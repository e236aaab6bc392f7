/*
 * Serializable reading with a date, an int aqi, six int fields (pm10, o3, so2, pm25, co, no2), and
 * quality and advice text.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 空气质量
 */
public class WeatherAqiInfo implements Serializable {

    public String date;

    public int aqi;
    public int pm10;
    public int o3;
    public int so2;
    public int pm25;
    public int co;
    public int no2;

    public String quality;
    public String advice;

}
