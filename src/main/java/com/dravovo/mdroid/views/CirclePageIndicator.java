/*
 * Draws one dot per page of an attached ViewPager and fills the dot of the current page.
 * setViewPager must be called first; until then, or while the pager has no adapter, count()
 * returns 0 and nothing is drawn. The page count is read afresh on every measure and draw, while
 * mCurrent follows the pager through a page-change listener.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;
    private int mFillColor = 0xFF888888;
    private int mPageColor = 0xFFDDDDDD;
    private final float mRadius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3.5 dp, and each dot takes 4 radii of width: 7 px and 28 px at density 2.
        mRadius = 3.5f * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Picks up the page already shown, because the listener only reports later changes.
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // The width depends on the page count, so layout is redone for the new pager.
        requestLayout();
        invalidate();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is count * 4 radii wide and 4 radii tall, then fitted to the parent's
        // spec: 5 pages at a radius of 7 px give 140 x 28.
        int width = resolveSize((int) (count() * mRadius * 4), widthMeasureSpec);
        int height = resolveSize((int) (mRadius * 4), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float spacing = mRadius * 4;
        float startX = getWidth() / 2f - (count - 1) * spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? mFillColor : mPageColor);
            canvas.drawCircle(startX + i * spacing, cy, mRadius, mPaint);
        }
    }
}
