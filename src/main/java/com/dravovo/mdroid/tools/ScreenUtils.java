/*
 * Converts dp to px, reads the screen height and briefly wakes the screen.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 15 dp at density 1.5 is 22.5 + 0.5 = 23
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Turns the screen on (a wake-up lock held for a few seconds).
     */
    public static void WakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "mdroid:wake");
        // The timeout releases the lock after ten seconds; no reference is kept, so nothing else
        // releases it.
        wakeLock.acquire(10 * 1000L);
    }
}
