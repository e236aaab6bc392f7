package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 逐时气象信息
 */
public class WeatherHourInfo implements Serializable{
	// 时间
	public String hour;
	// 气温
	public int tmp;
	// 天气状况
	public String weather;
	/**
	 * A coded form of the weather, kept beside the text in weather.
	 */
	public String weatherCode;
	// 风力
	public String windSpeed;
	// 风向
	public String windDirc;
	// 湿度
	public String humidity;
	
}
