// Stand-in for Baidu location SDK's fix (com.baidu.location.BDLocation).
package com.baidu.location;

/**
 * Holds only the fix type, coordinates and address, while the SDK fix also carries values such as
 * the accuracy radius and the time.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the address, or null when the request asked for none
     */
    public Address getAddress() {
        return address;
    }

    public String getProvince() {
        return address == null ? null : address.province;
    }

    public String getCity() {
        return address == null ? null : address.city;
    }

    public String getDistrict() {
        return address == null ? null : address.district;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }
}
