/*
 * Serializable set of six int day counts: rain, snow, high, low, up and down.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class ForecastTrendInfo implements Serializable {
    public int rain_days;
    public int snow_days;
    public int high_days;
    public int low_days;
    public int up_days;
    public int down_days;
}
