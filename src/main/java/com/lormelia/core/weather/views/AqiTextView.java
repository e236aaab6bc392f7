/*
 * Shows an air-quality label as white centred text on a rounded badge whose colour comes from
 * AqiUtils.getQualityColor.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lormelia.core.weather.util.AqiUtils;

/**
 * A small air-quality label: the quality text on a rounded patch of its grade colour.
 */
public class AqiTextView extends TextView {

    public AqiTextView(Context context) {
        this(context, null);
    }

    public AqiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Horizontal padding is 5dp and vertical padding a fifth of that in whole pixels, e.g. 10
        // px and 2 px at density 2.
        setPadding(p, p / 5, p, p / 5);
    }

    public void setData(String quality) {
        setText(quality);
        GradientDrawable bg = new GradientDrawable();
        // A null or unrecognised label gets the grey badge, and a new 8dp-rounded background is
        // built on each call.
        bg.setColor(AqiUtils.getQualityColor(quality));
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(bg);
    }
}
