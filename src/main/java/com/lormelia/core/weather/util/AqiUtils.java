/*
 * Turns an AQI number into a grade record (label, colour, advice) and maps a quality label back to
 * the same colour. This lets the numeric gauge and the text badge share one palette.
 */
package com.lormelia.core.weather.util;

import android.graphics.Color;

import com.lormelia.core.weather.model.AiriInfo;

/**
 * Grades an AQI value by the national scale: 0-50 优, 51-100 良, 101-150 轻度污染, 151-200 中度污染,
 * 201-300 重度污染, above 300 严重污染.
 */
public class AqiUtils {

    public static AiriInfo getAqiInfo(int aqi) {
        AiriInfo info = new AiriInfo();
        info.aqi = aqi;
        // Each band's upper bound is inclusive: 50 is 优, 51 and 100 are 良, 101 is 轻度污染, and
        // negative values fall into 优.
        if (aqi <= 50) {
            info.quality = "优";
            info.color = Color.parseColor("#4CAF50");
            info.desc = "空气很好，可以外出活动";
        } else if (aqi <= 100) {
            info.quality = "良";
            info.color = Color.parseColor("#FBC02D");
            info.desc = "空气质量可接受，极少数敏感人群应减少外出";
        } else if (aqi <= 150) {
            info.quality = "轻度污染";
            info.color = Color.parseColor("#FF9800");
            info.desc = "敏感人群应减少长时间户外活动";
        } else if (aqi <= 200) {
            info.quality = "中度污染";
            info.color = Color.parseColor("#F44336");
            info.desc = "应减少户外活动，外出佩戴口罩";
        } else if (aqi <= 300) {
            info.quality = "重度污染";
            info.color = Color.parseColor("#9C27B0");
            info.desc = "应避免户外活动，关好门窗";
        } else {
            info.quality = "严重污染";
            info.color = Color.parseColor("#7E0023");
            info.desc = "应留在室内，停止户外活动";
        }
        return info;
    }

    /**
     * The colour of a quality label as the API gives it ("优", "良", "轻度污染"...); grey when unknown.
     */
    public static int getQualityColor(String quality) {
        if (quality == null) {
            return Color.parseColor("#9E9E9E");
        }
        // Each label is matched by prefix and looked up at the lowest AQI of its band, so the
        // colours live only in getAqiInfo; for example "轻度污染" goes through getAqiInfo(101) to
        // #FF9800.
        if (quality.startsWith("优")) {
            return getAqiInfo(0).color;
        } else if (quality.startsWith("良")) {
            return getAqiInfo(51).color;
        } else if (quality.startsWith("轻度")) {
            return getAqiInfo(101).color;
        } else if (quality.startsWith("中度")) {
            return getAqiInfo(151).color;
        } else if (quality.startsWith("重度")) {
            return getAqiInfo(201).color;
        } else if (quality.startsWith("严重")) {
            return getAqiInfo(301).color;
        }
        return Color.parseColor("#9E9E9E");
    }
}
