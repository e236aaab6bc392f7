/*
 * Draws the letters in equal cells stacked in the middle of the view. A touch's y is mapped onto
 * the same cells. The chosen index, drawn in the accent colour, changes on down and move and
 * clears when the gesture ends.
 */
package com.dravovo.mdroid.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index of letters beside a list. Touching or sliding over a letter reports its index
 * and text to the OnLetterChangedListener.
 */
public class SideBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mLetters = new ArrayList<>();
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private OnLetterChangedListener mListener;

    public interface OnLetterChangedListener {
        void onChanged(int index, String letter);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows these letters.
     */
    public void reset(List<String> letters) {
        // Keeps the caller's list itself. Null becomes an empty list, which draws nothing and
        // makes touches fall through.
        mLetters = letters == null ? new ArrayList<>() : letters;
        mChoose = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * Cells are at most 20dp, shrunk so all letters fit. Example: at density 2 the maximum is
     * 40px, but 27 letters in a 400px view get 400/27 ≈ 14.8px each.
     */
    private float cellHeight() {
        float max = 20 * getResources().getDisplayMetrics().density;
        return mLetters.isEmpty() ? max : Math.min(max, getHeight() / (float) mLetters.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        // Centres the letter block vertically; when the cells were shrunk to fit, top is 0.
        float top = (getHeight() - cell * mLetters.size()) / 2;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? 0xFFD4453B : 0xFF666666);
            // Subtracting half of ascent plus descent puts the glyph's visual centre on the cell's
            // middle.
            float y = top + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) return false;
        float cell = cellHeight();
        float top = (getHeight() - cell * mLetters.size()) / 2;
        // Example: top 50, cell 40 and y 135 give (135-50)/40 = 2.125, so index 2. The next line
        // clamps touches above or below the block to the first or last letter.
        int index = (int) ((event.getY() - top) / cell);
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the index changes, so sliding within one cell
                // reports once.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onChanged(index, mLetters.get(index));
                    }
                    invalidate();
                }
                return true;
            // Up, cancel and any other action clear the highlight without calling the listener.
            default:
                mChoose = -1;
                invalidate();
                return true;
        }
    }
}
