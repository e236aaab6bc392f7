package com.lormelia.advert.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lormelia.advert.util.UIUtils;

/**
 * Image ad on the weather pages: a feed ad as wide as this view (or the screen before layout).
 */
public class AdNativeImage extends AdFeed {
    /**
     * Slot id of the weather image ad. The id is not in the source tree; fill it in with the real one.
     */
    private static final String CODE_ID = "";

    public AdNativeImage(Context context) {
        super(context);
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdNativeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRefresh(Activity activity) {
        int width = getWidth() > 0 ? getWidth() : UIUtils.getScreenWidthInPx(activity);
        loadAD(activity, CODE_ID, width, 0);
    }
}
