/*
 * Lets touch paging of a ViewPager be switched off while code can still change pages.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (setPagingEnabled(false)); setCurrentItem still works.
 */
public class MyViewPager extends ViewPager {
    /**
     * Touch paging is on by default.
     */
    private boolean mPagingEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, the pager neither takes touches from its children nor handles them
        // itself, so swipes do nothing. setCurrentItem does not go through touch handling, so it
        // still works.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
