/*
 * A read-only bean for one province's fuel prices. It has no setters, so its fields are filled
 * only by code that writes them directly, such as a reflective JSON parser.
 */
package com.lormelia.core.model;

import java.io.Serializable;

/**
 * Fuel prices of a province (yuan per litre, as strings) from apicloud oil/price.
 */
public class GasolineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;
    /**
     * The price of grade 0 diesel.
     */
    private String dieselOil0;
    /**
     * Grades 90 to 98 each have their own field, and each is kept as the text it arrived as, not
     * as a number.
     */
    private String gasoline90;
    private String gasoline92;
    private String gasoline93;
    private String gasoline95;
    private String gasoline97;
    private String gasoline98;
    /**
     * Kept as unparsed text.
     */
    private String time;

    public String getProvince() {
        return province;
    }

    public String getDieselOil0() {
        return dieselOil0;
    }

    public String getGasoline90() {
        return gasoline90;
    }

    public String getGasoline92() {
        return gasoline92;
    }

    public String getGasoline93() {
        return gasoline93;
    }

    public String getGasoline95() {
        return gasoline95;
    }

    public String getGasoline97() {
        return gasoline97;
    }

    public String getGasoline98() {
        return gasoline98;
    }

    public String getTime() {
        return time;
    }
}
