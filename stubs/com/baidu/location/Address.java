// Stand-in for Baidu location SDK's address of a fix (com.baidu.location.Address).
package com.baidu.location;

/**
 * Holds fewer parts than the SDK address, which also has fields such as the street number.
 */
public class Address {
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String town;
    public final String street;
    /** The whole address in one line. */
    public final String address;

    Address(String country, String countryCode, String province, String city, String cityCode,
            String district, String town, String street, String address) {
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.street = street;
        this.address = address;
    }
}
