/*
 * Serializable video entry made of source, update time, title, description, url and cover image
 * text, plus an int coverResId.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

public class WeatherVideoInfo implements Serializable {

    public String source;

    public String synchronizedAt;//本次数据更新时间

    public String title;
    //天气文字描述
    public String description;//描述信息

    public String url;//视频播放路径

    public String coverImage; //天气映射的背景图

    public int coverResId;//根据coverImage映射的本身资源图

}
