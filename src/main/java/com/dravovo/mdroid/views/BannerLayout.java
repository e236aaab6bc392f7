/*
 * Pages through drawable resources in a ViewPager and draws a row of dots over its bottom edge.
 * setViewRes copies the list into mRes, which the adapter, the auto-play runnable and the dots all
 * read. Auto-play is a main-thread runnable that re-posts itself every INTERVAL ms while the view
 * is attached and holds two or more images. restart and onDetachedFromWindow keep at most one post
 * pending.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of drawable images that pages on by itself every few seconds (when there are two or
 * more), with dots at the bottom. A tap reports the image's index.
 */
public class BannerLayout extends FrameLayout {
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;
    private final ViewPager mPager;
    private final Dots mDots;
    private final List<Integer> mRes = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnBannerItemClickListener mListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mRes.size() > 1) {
                // Wraps to the first page after the last: with 3 images, page 2 goes to (2+1)%3 =
                // 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mRes.size(), true);
                // Re-posting from inside run keeps the loop going; once the list has fewer than 2
                // images the loop stops without re-posting.
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new Dots(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (16 * getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        addView(mDots, dotParams);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots read the pager's current item in onDraw, so a redraw is all they need
                // when the page changes.
                mDots.invalidate();
            }
        });
    }

    /**
     * Shows the given drawable resources, one per page.
     */
    public void setViewRes(List<Integer> res) {
        mRes.clear();
        // The elements are copied into mRes, so later changes to the caller's list do not change
        // what the adapter counts.
        mRes.addAll(res);
        // A new adapter on each call makes the pager rebuild all its pages from mRes.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mRes.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(mRes.get(position));
                iv.setOnClickListener(v -> {
                    // position is captured when the page is built, so a tap reports that image's
                    // index in mRes.
                    if (mListener != null) mListener.onItemClick(position);
                });
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDots.invalidate();
        // Starts the countdown again from a full interval for the new list.
        restart();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    private void restart() {
        // Removing first keeps at most one auto-play post pending, however often restart is
        // called.
        mHandler.removeCallbacks(mAutoPlay);
        // Nothing is scheduled while detached; onAttachedToWindow calls restart again.
        if (mRes.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlay, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler holds no post for a view that is no longer in a window.
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    /** The page dots; hidden with a single image. */
    private class Dots extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Dots(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = mRes.size();
            if (count < 2) return;
            // The dot radius is 3 dp, and dot centres are 4 radii apart: at density 2, r = 6 px
            // and spacing = 24 px.
            float r = 3 * getResources().getDisplayMetrics().density;
            float spacing = r * 4;
            // Centres the row: with 3 dots on a 300 px strip and a spacing of 24, startX = 150 -
            // 24 = 126, giving centres at 126, 150 and 174.
            float startX = getWidth() / 2f - (count - 1) * spacing / 2;
            for (int i = 0; i < count; i++) {
                // The current page's dot is opaque white; the others are translucent white.
                mPaint.setColor(i == mPager.getCurrentItem() ? 0xFFFFFFFF : 0x88FFFFFF);
                canvas.drawCircle(startX + i * spacing, getHeight() / 2f, r, mPaint);
            }
        }
    }
}
