/*
 * Serializable aggregate of all the data held for one cityCode. Every nested type it references
 * also implements Serializable, so the whole tree can be serialized together. dayList and dayList4
 * have the same element type.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

public class WeatherInfo implements Serializable{
	public int cityCode;

	public String publishTime;

	public String city;

	public String provinceName;

	public WeatherAnomalyInfo anomaly;

	public WeatherVideoInfo video;

	public List<WeatherMoonInfo> moonList;

	public WeatherRealTimeInfo realTime;

	public List<WeatherIndexInfo> indexList;

	public List<WeatherHourInfo> hourList;

	public List<WeatherPopInfo> popList;

	public List<WeatherDayInfo> dayList;

	public List<WeatherDayInfo> dayList4;

	public List<WeatherAlarmInfo> alarmList;

	public ForecastTrendInfo mForecastTrendInfo;
	
}
