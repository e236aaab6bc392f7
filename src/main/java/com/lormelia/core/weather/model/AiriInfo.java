package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * Air quality summary: an aqi value with its quality label, description and an int color.
 */
public class AiriInfo  implements Serializable{
    public int color;
    public String quality;
    public String desc;
    public int aqi;
}
