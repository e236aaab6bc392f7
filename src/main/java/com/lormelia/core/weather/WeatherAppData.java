/*
 * Application subclass that stores itself as a static global Context when created and lazily
 * builds one shared Gson instance. It also holds a static ad flag and a shared-preference key
 * enum.
 */
package com.lormelia.core.weather;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

public class WeatherAppData extends Application {
    public static Context globalContext;
    public static boolean showAd;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
    }

    public enum SharedPreKey {
        lbsCity
    }

    private static Gson mGson;
    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
}
