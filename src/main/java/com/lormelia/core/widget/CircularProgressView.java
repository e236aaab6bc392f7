package com.lormelia.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's progress ring with a maximum other than 100 (e.g. 5 stars).
 */
public class CircularProgressView extends com.dravovo.mdroid.widget.CircularProgressView {
    private int mMax = 100;
    private int mValue;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        setProgress(mValue);
    }

    /**
     * @param progress value out of the maximum
     */
    @Override
    public void setProgress(int progress) {
        mValue = progress;
        super.setProgress(mMax > 0 ? progress * 100 / mMax : 0);
    }
}
