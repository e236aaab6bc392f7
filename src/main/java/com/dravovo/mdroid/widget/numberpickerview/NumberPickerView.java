/*
 * Draws a five-row wheel over a String array and turns touches into row movement. mValue (the
 * middle index) and mOffset (the shift within a row) together give the wheel's position. During
 * drags, flings and settles, scrollRows moves them, stepping mValue whenever mOffset passes half a
 * row and notifying the listener. Drags call scrollRows directly, while flings and settles run a
 * Scroller whose positions computeScroll turns into deltas for scrollRows. Each gesture ends with
 * a settle that brings mOffset back to 0. setValue and setDisplayedValuesAndPickedIndex jump
 * without animation and without notifying.
 */
package com.dravovo.mdroid.widget.numberpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical wheel over a list of texts. The value is the index of the text in the middle row.
 * Dragging or flinging moves the wheel, a tap on a row above or below moves it there, and the
 * wheel always settles on a row. The optional hint text (a unit) is drawn beside the middle row.
 */
public class NumberPickerView extends View {
    /**
     * The view height is split into this many equal rows; the middle one is the picked value.
     */
    private static final int SHOWN_COUNT = 5;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] mValues = new String[0];
    private int mValue;
    /**
     * The wrapping asked for; isWrapping() also requires at least SHOWN_COUNT texts.
     */
    private boolean mWrap = true;
    /** Shift of the rows in pixels, within half a row either way; positive moves them down. */
    private float mOffset;
    private float mTextSize;
    private int mSelectedTextColor = 0xFF333333;
    private int mNormalTextColor = 0xFF999999;
    private int mHintTextColor = 0xFF333333;
    private int mDividerColor = 0xFFDDDDDD;
    private String mHintText;
    private OnValueChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    /**
     * Obtained on the first touch event and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * True while the Scroller runs a fling and false while it runs a settle; computeScroll uses it
     * to decide what follows.
     */
    private boolean mFling;
    /**
     * The last Scroller position passed to scrollRows. It is reset to 0 with each new scroll
     * because every scroll starts from 0.
     */
    private int mScrollerLastY;
    private float mDownY, mLastY;
    private final int mTouchSlop, mMinFling, mMaxFling;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param wrap whether the wheel runs round from the last text to the first (only when there
     *             are at least as many texts as visible rows)
     */
    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean wrap) {
        // Stops any running fling or settle, so it cannot move the new list with stale deltas.
        mScroller.forceFinished(true);
        mFling = false;
        mValues = values == null ? new String[0] : values;
        mWrap = wrap;
        mOffset = 0;
        mValue = clampIndex(pickedIndex);
        // The measured width depends on the widest text, hence requestLayout.
        requestLayout();
        invalidate();
    }

    public String[] getDisplayedValues() {
        return mValues;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Moves to the index without notifying the listener.
     */
    public void setValue(int index) {
        mScroller.forceFinished(true);
        mFling = false;
        mOffset = 0;
        mValue = clampIndex(index);
        invalidate();
    }

    /**
     * The text in the middle row ("" when there are no texts).
     */
    public String getContentByCurrValue() {
        return mValues.length == 0 ? "" : mValues[mValue];
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        invalidate();
    }

    public void setHintTextColor(int color) {
        mHintTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
        requestLayout();
        invalidate();
    }

    /**
     * Text size of the rows in pixels.
     */
    protected void setTextSizePx(float size) {
        mTextSize = size;
    }

    private int clampIndex(int index) {
        // An empty list gives index 0, which getContentByCurrValue guards and onDraw skips.
        if (mValues.length == 0) return 0;
        return Math.max(0, Math.min(mValues.length - 1, index));
    }

    private boolean isWrapping() {
        // With fewer texts than visible rows, wrapping would show the same text in more than one
        // row, so such a wheel stops at its ends instead.
        return mWrap && mValues.length >= SHOWN_COUNT;
    }

    private float itemHeight() {
        return getHeight() / (float) SHOWN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mTextSize);
        float textWidth = 0;
        for (String v : mValues) {
            textWidth = Math.max(textWidth, mPaint.measureText(v));
        }
        if (mHintText != null) {
            // Reserves the hint's width on both sides so the centred text still has room for the
            // hint at its right. For example, widest text 40 px, hint 20 px and density 2 give 40
            // + 2 × (20 + 12) = 104 px, plus a 48 px margin.
            textWidth += 2 * (mPaint.measureText(mHintText) + 6 * density);
        }
        int width = resolveSize((int) (textWidth + 24 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The default height is 40dp per row.
        int height = resolveSize((int) (SHOWN_COUNT * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemH = itemHeight();
        // Before layout the height is 0, which would make every row 0 tall.
        if (itemH <= 0) return;
        float centerY = getHeight() / 2f;
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;

        mPaint.setColor(mDividerColor);
        mPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, mPaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, mPaint);

        int n = mValues.length;
        if (n == 0) return;
        // The text is at most 60% of a row's height, so rows do not overlap when the view is
        // short.
        float baseSize = Math.min(mTextSize, itemH * 0.6f);
        // half is 3, one more than the rows shown on each side, so the row sliding in at the top
        // or bottom while mOffset is non-zero is drawn too.
        int half = SHOWN_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mValue + i;
            if (isWrapping()) {
                // The double modulo keeps negative indexes in range: index -1 with 10 texts
                // becomes 9.
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * itemH + mOffset;
            float distance = Math.abs(y - centerY) / itemH;
            boolean selected = distance < 0.5f;
            mPaint.setTextSize(selected ? baseSize * 1.1f : baseSize);
            mPaint.setColor(selected ? mSelectedTextColor : mNormalTextColor);
            // Rows fade with distance from the middle: alpha is about 178 one row away, 102 two
            // rows away, and never below 255 × 0.2 = 51.
            mPaint.setAlpha(selected ? 255 : (int) (255 * Math.max(0.2f, 1 - distance * 0.3f)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centres the glyphs on y. Ascent is negative, so this moves the baseline down by half
            // the text height.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mValues[index], centerX, baseline, mPaint);
            if (selected && mHintText != null && !mHintText.equals("")) {
                float textHalf = mPaint.measureText(mValues[index]) / 2;
                mPaint.setColor(mHintTextColor);
                mPaint.setTextSize(baseSize * 0.8f);
                // The shared paint switches to LEFT for the hint and back to CENTER right after,
                // because every row is drawn centre-aligned.
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mHintText, centerX + textHalf + 4 * getResources().getDisplayMetrics().density, baseline, mPaint);
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no texts, the view takes no touches at all.
        if (mValues.length == 0) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFling = false;
                mDownY = mLastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Passes the change since the previous event, not since ACTION_DOWN, because
                // scrollRows accumulates the total in mOffset.
                scrollRows(event.getY() - mLastY);
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                float velocity = mVelocityTracker.getYVelocity();
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap: bring the tapped row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    startSettle(-rows * itemHeight() - mOffset);
                } else if (Math.abs(velocity) > mMinFling) {
                    mFling = true;
                    mScrollerLastY = 0;
                    // The wide bounds let the fling run freely; the ends of a non-wrapping wheel
                    // are handled in computeScroll instead.
                    mScroller.fling(0, 0, 0, (int) velocity, 0, 0, -100000, 100000);
                } else {
                    // A slow release snaps back to the nearest row.
                    startSettle(-mOffset);
                }
                recycleTracker();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                // A cancelled gesture also snaps to a row, so the wheel does not rest between
                // rows.
                startSettle(-mOffset);
                return true;
        }
        return true;
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void startSettle(float dy) {
        mFling = false;
        mScrollerLastY = 0;
        // dy is rounded to whole pixels; computeScroll zeroes mOffset when this settle finishes,
        // which drops the rounding remainder.
        mScroller.startScroll(0, 0, 0, Math.round(dy), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // The Scroller gives absolute positions, but scrollRows needs the change since the
            // last frame.
            boolean moved = scrollRows(y - mScrollerLastY);
            mScrollerLastY = y;
            if (mFling && !moved) {
                // A fling that hit an end of a non-wrapping wheel stops there.
                mScroller.forceFinished(true);
            }
            if (mScroller.isFinished()) {
                if (mFling) {
                    // A finished fling usually stops between rows, so a settle follows it. A
                    // finished settle instead leaves mOffset at exactly 0.
                    startSettle(-mOffset);
                } else {
                    mOffset = 0;
                }
            }
            invalidate();
        }
    }

    /**
     * Moves the rows by dy pixels, stepping the value each time a row passes the middle.
     *
     * @return false when an end of a non-wrapping wheel stopped the move
     */
    private boolean scrollRows(float dy) {
        float itemH = itemHeight();
        if (itemH <= 0) return false;
        int n = mValues.length;
        int old = mValue;
        boolean moved = true;
        mOffset += dy;
        // A positive offset brings lower indexes to the middle. With 100 px rows, an mOffset of
        // 160 steps mValue back twice and leaves -40.
        while (mOffset > itemH / 2) {
            if (isWrapping() || mValue > 0) {
                mValue = (mValue - 1 + n) % n;
                mOffset -= itemH;
            } else {
                // At index 0 the wheel cannot move further down; clearing the offset also ends the
                // loop.
                mOffset = 0;
                moved = false;
            }
        }
        while (mOffset < -itemH / 2) {
            if (isWrapping() || mValue < n - 1) {
                mValue = (mValue + 1) % n;
                mOffset += itemH;
            } else {
                mOffset = 0;
                moved = false;
            }
        }
        // At either end of a non-wrapping wheel, no offset beyond that end is kept, so the first
        // or last row cannot be dragged past the middle.
        if (!isWrapping() && ((mValue == 0 && mOffset > 0) || (mValue == n - 1 && mOffset < 0))) {
            mOffset = 0;
            moved = false;
        }
        // Notifies once per call with the values before and after it, even when several rows
        // passed in one call.
        if (old != mValue && mListener != null) {
            mListener.onValueChange(this, old, mValue);
        }
        return moved;
    }
}
