/*
 * Binds a tab row to a ViewPager. setViewPager stores the pager, registers a page-change listener
 * and builds one TextView per adapter page. The listener feeds the swipe position into mCurrent
 * and mOffset, which onDraw uses to slide the underline between neighbouring tabs. On selection it
 * recolours the titles and scrolls the chosen tab to the centre. Until setViewPager is called the
 * row stays empty, because notifyDataSetChanged returns early when there is no pager or adapter.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab row for a ViewPager: one tab per page title, spread over the width, with a line under the
 * current tab that follows the swipe, and thin dividers between tabs. A tap on a tab shows its
 * page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Sole child of the scroll view; child index i is the tab for page i.
     */
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * Index of the left-hand page during a swipe; mOffset is the fraction (0..1) moved toward the
     * next page.
     */
    private int mCurrent;
    private float mOffset;
    private int mIndicatorColor = 0xFFD4453B;
    private int mDividerColor = 0x00000000;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFFD4453B;
    private final float mDensity;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // Fill viewport stretches the row to the strip's width so the weighted tabs share it;
        // setWillNotDraw(false) is what lets onDraw paint the dividers and underline.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Seeded from the pager so the underline starts on the current page before any scroll
        // callback arrives.
        mCurrent = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halfway from page 1 to page 2 gives position 1 and offset 0.5, and onDraw puts
                // the underline midway between those tabs.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    // Scroll x = tab left minus half the spare width; a 100px tab at x=300 in a
                    // 400px strip gives 300 - 150 = 150, so the tab shows at 150..250.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's titles.
     */
    public void notifyDataSetChanged() {
        // Clearing first keeps repeated calls from duplicating tabs.
        mTabs.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) return;
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = mPager.getAdapter().getPageTitle(i);
            // A null title still yields a tab, so tab indexes stay aligned with page positions.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (12 * mDensity);
            tab.setPadding(pad, 0, pad, 0);
            // position is a per-iteration final copy, so each tab opens its own page.
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            // Zero width with weight 1 gives every tab an equal share of the row.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabColors(mPager.getCurrentItem());
    }

    /**
     * Any index outside the tab range leaves every tab in the normal colour.
     */
    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        if (mPager != null) updateTabColors(mPager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabs.getChildCount();
        if (count == 0) return;
        int height = getHeight();

        // The divider colour starts fully transparent, so dividers stay invisible until
        // setDividerColor is called.
        mPaint.setColor(mDividerColor);
        // 1dp wide, but never under 1px.
        mPaint.setStrokeWidth(Math.max(1, mDensity));
        // One divider at the right edge of each tab except the last, spanning the middle 40% of
        // the height.
        for (int i = 0; i < count - 1; i++) {
            float x = mTabs.getChildAt(i).getRight();
            canvas.drawLine(x, height * 0.3f, x, height * 0.7f, mPaint);
        }

        // min() keeps the index valid if the tab count shrank after a rebuild.
        View tab = mTabs.getChildAt(Math.min(mCurrent, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // Linear interpolation toward the next tab: with tabs at 0..100 and 100..200 and offset
        // 0.25, the underline spans 25..125.
        if (mOffset > 0 && mCurrent < count - 1) {
            View next = mTabs.getChildAt(mCurrent + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // 20% is inset on each side, so the 3dp bar covers the middle 60%: a 100px span draws from
        // 20 to 80.
        float inset = (right - left) * 0.2f;
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left + inset, height - 3 * mDensity, right - inset, height, mPaint);
    }
}
