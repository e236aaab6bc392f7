/*
 * Maps numeric weather codes to Chinese weather-condition names and holds three string keys whose
 * values equal their own names. getWeatherInfo builds the full table through getWeatherList on
 * every call, then scans it in order until an entry's value, turned into a string, equals the
 * given text.
 */
package com.lormelia.core.weather;

import com.dravovo.mdroid.model.MenuParamInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherConstants {
    public static final String sp_key_city = "sp_key_city";
    public static final String sp_key_weather = "sp_key_weather";
    public static final String sp_key_weather_notify = "sp_key_weather_notify";

    /**
     * The match is exact text against the value's toString, so "53" gives "霾", but "053" or " 53"
     * match nothing. A null type also matches nothing. Any unmatched input returns "晴", which is
     * the same name used for code 0, so an unknown code looks like clear weather to the caller.
     */
    public static String getWeatherInfo(String type) {
        List<MenuParamInfo> weatherInfos = getWeatherList();
        for (MenuParamInfo info : weatherInfos) {
            if (info.getValue().toString().equals(type)) {
                return info.getName();
            }
        }
        return "晴";
    }

    /**
     * A new list is built on each call, so callers can sort or change it without affecting other
     * callers. Codes run without gaps from 0 to 35, then jump to 53 and 99, so a code between 36
     * and 52 falls back to the default in getWeatherInfo. The entry for 99 uses the text "99" as
     * its display name.
     */
    public static List<MenuParamInfo> getWeatherList() {
        List<MenuParamInfo> weathers = new ArrayList<>();
        weathers.add(new MenuParamInfo("晴", 0));
        weathers.add(new MenuParamInfo("多云", 1));
        weathers.add(new MenuParamInfo("阴", 2));
        weathers.add(new MenuParamInfo("阵雨", 3));
        weathers.add(new MenuParamInfo("雷阵雨", 4));
        weathers.add(new MenuParamInfo("雷阵雨并伴有冰雹", 5));
        weathers.add(new MenuParamInfo("雨夹雪", 6));
        weathers.add(new MenuParamInfo("小雨", 7));
        weathers.add(new MenuParamInfo("中雨", 8));
        weathers.add(new MenuParamInfo("大雨", 9));
        weathers.add(new MenuParamInfo("暴雨", 10));
        weathers.add(new MenuParamInfo("大暴雨", 11));
        weathers.add(new MenuParamInfo("特大暴雨", 12));
        weathers.add(new MenuParamInfo("阵雪", 13));
        weathers.add(new MenuParamInfo("小雪", 14));
        weathers.add(new MenuParamInfo("中雪", 15));
        weathers.add(new MenuParamInfo("大雪", 16));
        weathers.add(new MenuParamInfo("暴雪", 17));
        weathers.add(new MenuParamInfo("雾", 18));
        weathers.add(new MenuParamInfo("冻雨", 19));
        weathers.add(new MenuParamInfo("沙尘暴", 20));
        weathers.add(new MenuParamInfo("小雨-中雨", 21));
        weathers.add(new MenuParamInfo("中雨-大雨", 22));
        weathers.add(new MenuParamInfo("大雨-暴雨", 23));
        weathers.add(new MenuParamInfo("暴雨-大暴雨", 24));
        weathers.add(new MenuParamInfo("大暴雨-特大暴雨", 25));
        weathers.add(new MenuParamInfo("小雪-中雪", 26));
        weathers.add(new MenuParamInfo("中雪-大雪", 27));
        weathers.add(new MenuParamInfo("大雪-暴雪", 28));
        weathers.add(new MenuParamInfo("浮尘", 29));
        weathers.add(new MenuParamInfo("扬沙", 30));
        weathers.add(new MenuParamInfo("强沙尘暴", 31));
        weathers.add(new MenuParamInfo("飑", 32));
        weathers.add(new MenuParamInfo("龙卷风", 33));
        weathers.add(new MenuParamInfo("若高吹雪", 34));
        weathers.add(new MenuParamInfo("轻雾", 35));
        weathers.add(new MenuParamInfo("霾", 53));
        weathers.add(new MenuParamInfo("99", 99));
        return weathers;
    }
}
