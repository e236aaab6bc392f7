package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A city's licence-plate restriction (city_name, city_key, click_url, limits) or one day of it
 * (date_desc, date, limit). Stored as JSON in pref pf_car_limit_info.
 */
public class CarLimitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String city_name;
    public String city_key;
    public String click_url;
    public String date_desc;
    public String date;
    public String limit;
    public List<CarLimitInfo> limits;

    public CarLimitInfo() {
    }
}
