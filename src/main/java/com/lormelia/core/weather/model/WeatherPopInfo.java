/*
 * Serializable record of an int index, an int popType and content text.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherPopInfo implements Serializable {
    public int index;
    public int popType;
    public String content;
}
