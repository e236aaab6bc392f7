package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one SharedPreferences file. MBaseAppData.onCreate calls init() before
 * anything reads or writes.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "mdroid_prefs";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
