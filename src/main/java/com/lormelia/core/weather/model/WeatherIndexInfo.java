/*
 * Serializable holder of four text fields and an int resId, with no behavior.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherIndexInfo implements Serializable {

	public String name;

	public String value;

	public String index;

	public String desc;
	
	public int resId;

}
