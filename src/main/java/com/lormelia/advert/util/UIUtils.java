/*
 * Reads the screen size in pixels and converts dp to px from the context's display metrics.
 */
package com.lormelia.advert.util;

import android.content.Context;

/**
 * Screen sizes and unit conversion for sizing ads.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 1.5 is
        // 15.45, plus 0.5 is 15.95, giving 15.
        return (int) (dp * density + 0.5f);
    }
}
