// Stand-in for the LocationService helper of Baidu's location demo
// (com.baidu.location.service.LocationService): one shared LocationClient with the demo's
// register/option/start/stop calls. Fixes come from the LocationClient stand-in.
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private static LocationClient client;
    private static final Object lock = new Object();

    public LocationService(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context.getApplicationContext());
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Applied to the shared client, which is stopped first if it is running.
     */
    public static boolean setLocationOption(LocationClientOption option) {
        synchronized (lock) {
            if (option == null || client == null) {
                return false;
            }
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
            return true;
        }
    }

    /**
     * A new option asking for the address, in high-accuracy mode.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
