package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Moonrise and moonset as a half arc with the moon at the present time (the arc of AstroView,
 * without wind).
 */
public class MoonRiseView extends AstroView {

    public MoonRiseView(Context context) {
        this(context, null);
    }

    public MoonRiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bodyColor = Color.parseColor("#ECEFF1");
        riseLabel = "月出";
        setLabel = "月落";
    }

    public void setData(String riseTime, String downTime) {
        setData(riseTime, downTime, null, -1);
    }
}
