// Stand-in for Baidu location SDK's client (com.baidu.location.LocationClient). A device stand-in:
// start() reports one fix, on the main thread, to the listeners registered then. The fix comes
// from the Java system property "xalmanac.location" = "city,district,province,latitude,longitude"
// (e.g. "上海市,黄浦区,上海市,31.2304,121.4737"); unset or malformed gives 北京市, 东城区, 北京市,
// 39.9042, 116.4074.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    public static final String LOCATION_PROPERTY = "xalmanac.location";
    private static final String DEFAULT_LOCATION = "北京市,东城区,北京市,39.9042,116.4074";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Each start() reports a single fix, and a second one needs stop() and start() again. The SDK
     * client keeps reporting fixes at the scan span set in its options, which this option class
     * cannot set.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = makeLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation makeLocation() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        double latitude;
        double longitude;
        try {
            if (parts.length != 5) {
                throw new NumberFormatException("5 fields expected");
            }
            latitude = Double.parseDouble(parts[3].trim());
            longitude = Double.parseDouble(parts[4].trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, LOCATION_PROPERTY + " is not city,district,province,latitude,longitude: " + e.getMessage());
            parts = DEFAULT_LOCATION.split(",");
            latitude = Double.parseDouble(parts[3]);
            longitude = Double.parseDouble(parts[4]);
        }
        String city = parts[0].trim();
        String district = parts[1].trim();
        String province = parts[2].trim();
        // The fix type follows only the requested mode: Device_Sensors gives TypeGpsLocation and
        // any other mode gives TypeNetWorkLocation. The SDK reports the type of the source that
        // actually produced the fix.
        int locType = option.getLocationMode() == LocationClientOption.LocationMode.Device_Sensors
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        Address address = null;
        if (option.isNeedAddress()) {
            String line = "中国" + province + (city.equals(province) ? "" : city) + district;
            // No city code is known for a set city; "0" stands in (callers look the code up by name).
            address = new Address("中国", "0", province, city, "0", district, "", "", line);
        }
        return new BDLocation(locType, latitude, longitude, address);
    }
}
