package com.lormelia.core.model;

import java.io.Serializable;

/**
 * Fields match the keys of the sample record above, and every value, price and time included, is
 * held as a string.
 */
public class ExchangeInfo implements Serializable {

    /**
     * "name": "visa-giftcard",
     * "title": "Visa 礼品卡",
     * "symbol": "USD",
     * "price": "724.2696",
     * "time": "20:32:01",
     * "icon_url": "http://xxxxxx",
     * "big_icon_url": "http://xxxxxx"
     */

    private String name;
    private String title;
    private String symbol;
    private String price;
    private String time;
    private String icon_url;
    private String big_icon_url;

}
