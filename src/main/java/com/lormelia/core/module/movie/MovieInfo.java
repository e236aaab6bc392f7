package com.lormelia.core.module.movie;

import java.io.Serializable;

/**
 * A film now showing in one city ("ms" item of the showtime list). Field names are the JSON keys;
 * locationId is not in the JSON, the list call sets it to the city asked for.
 */
public class MovieInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String tCn;//中文名
    private String tEn;//英文名
    private String img;
    private double r;//评分
    private String rd;//上映日期 yyyyMMdd
    private String movieType;
    private String dN;//导演
    private String aN1;//主演
    private int locationId;

    public int getId() {
        return id;
    }

    public String gettCn() {
        return tCn;
    }

    public String gettEn() {
        return tEn;
    }

    public String getImg() {
        return img;
    }

    public double getR() {
        return r;
    }

    public String getRd() {
        return rd;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getdN() {
        return dN;
    }

    public String getaN1() {
        return aN1;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }
}
