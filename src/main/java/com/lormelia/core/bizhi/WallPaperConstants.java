package com.lormelia.core.bizhi;

import java.util.Random;

/**
 * Shared wallpaper settings: the placeholder colours of the grids and the "pick an image" mode.
 */
public class WallPaperConstants {

    /**
     * True while a screen (the shift alarm card) picks a wallpaper: a tap or the detail's "使用"
     * button posts WallpaperEvent.ImageClickEvent instead of the usual actions.
     */
    public static boolean ImageClickEvent = false;

    private static final int[] BG_RES = {R.drawable.wallpaper_bg_1, R.drawable.wallpaper_bg_2,
            R.drawable.wallpaper_bg_3, R.drawable.wallpaper_bg_4, R.drawable.wallpaper_bg_5,
            R.drawable.wallpaper_bg_6};

    private static final Random random = new Random();

    /**
     * A random placeholder drawable for an image that is still loading.
     */
    public static int bgRandom() {
        return BG_RES[random.nextInt(BG_RES.length)];
    }
}
