/*
 * Serializable snapshot of current conditions. It holds the current and felt temperatures as ints,
 * text for date, humidity, weather, wind and sun times, and a nested WeatherAqiInfo.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 实时气象信息
 */
public class WeatherRealTimeInfo implements Serializable {

    public String date;

	public String humidity;

	// 温度
	public int tempCurrent;

    public int tempFeel;

	// 天气状况
	public String weather;

	// 风力
	public String windSpeed;

	// 风向
	public String windDirc;

	// 日升时间
	public String sunRise;

	// 日落时间
	public String sunDown;

    public WeatherAqiInfo aqi;
}
