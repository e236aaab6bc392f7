package com.lormelia.core.bizhi.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The wallpaper service for the tests: Robolectric 4.18.1's own WallpaperManager shadow names a class
 * that SDK 35 lacks, so it cannot load. This one keeps the last bitmap set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    public static Bitmap home;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        home = bitmap;
        return 1;
    }
}
