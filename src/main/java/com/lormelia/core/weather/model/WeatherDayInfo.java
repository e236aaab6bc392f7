/*
 * Serializable record of one day. It holds min, max, current and felt temperatures as ints, and
 * start and end text for weather, wind speed and wind direction. It also holds humidity and sun
 * times, plus nested aqi and index data.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

public class WeatherDayInfo implements Serializable {

    public String date;

    public String humidity;

    public int tempMin;
    public int tempMax;
    public int tempCurrent;
    public int tempFeel;

    public String weatherStart;
    public String weatherEnd;

    public String windSpeedStart;
    public String windSpeedEnd;

    public String windDircStart;
    public String windDircEnd;

    public String sunRise;
    public String sunDown;

    public WeatherAqiInfo aqi;
    public List<WeatherIndexInfo> indexList;
}
