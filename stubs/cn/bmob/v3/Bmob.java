// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import android.content.Context;

/**
 * Entry point: the app's Application calls initialize once; all tables then live under
 * filesDir/bmob/ of that context.
 */
public class Bmob {
    private static Context sContext;

    public static void initialize(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize, or null before it.
     */
    public static Context getApplicationContext() {
        return sContext;
    }
}
