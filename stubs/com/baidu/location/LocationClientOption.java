// Stand-in for Baidu location SDK's request settings (com.baidu.location.LocationClientOption).
package com.baidu.location;

/**
 * Keeps only the mode and the address flag, while the SDK option also has settings such as
 * setScanSpan and setCoorType.
 */
public class LocationClientOption {
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }
}
