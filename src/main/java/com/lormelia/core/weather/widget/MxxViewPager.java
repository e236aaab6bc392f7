package com.lormelia.core.weather.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the weather and almanac tabs: a ViewPager whose page listener is its own
 * MxxViewPager.OnPageChangeListener.
 */
public class MxxViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public MxxViewPager(Context context) {
        super(context);
    }

    public MxxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the page listener.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        clearOnPageChangeListeners();
        addOnPageChangeListener(listener);
    }
}
