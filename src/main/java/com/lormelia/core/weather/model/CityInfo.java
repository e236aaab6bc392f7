/*
 * Describes one place by its administrative levels and holds its cached WeatherInfo. It sorts by
 * the sort field and builds a short display title from the most detailed levels that are filled
 * in.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class CityInfo implements Serializable, Comparable<CityInfo> {

	public String country = "中国";
	public String countryCode;
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	public String address = "";
	public String town = "";

	public boolean isLbs = false;

	public int cityCode;

	public int sort;

	public CityInfo(int cityCode, String city) {
		this.cityCode = cityCode;
		this.city = city;
	}

	public CityInfo() {
		super();

	}

	/**
	 * A non-empty district replaces city. Then street is appended, or town if street is empty.
	 * E.g. city A, district B, street empty and town C give "B C".
	 */
	public String getTitle() {
		String title = this.city;
		title = (this.district != null && !this.district.equals("")) ? district : title;
		title = (this.street != null && !this.street.equals("")) ? (title + " " + this.street) : (this.town != null && !this.town.equals("")) ? (title + " " + this.town) : title;
		return title;
	}

	public WeatherInfo weatherInfo;

	@Override
	public int compareTo(CityInfo other) {
		// Compares the values instead of subtracting them, so very large or very small sort values
		// cannot overflow.
		return (this.sort < other.sort) ? -1 : ((this.sort == other.sort) ? 0 : 1);
	}

	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

}
