/*
 * setProgress clamps a percent, stores it and redraws. onDraw fits the largest centred square into
 * the view and draws the full back ring, then a progress arc over it. The two colour setters
 * change their paint and redraw.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravovo.mdroid.tools.ScreenUtils;

/**
 * Ring drawn in the back colour, with the progress (0-100) drawn over it clockwise from the top.
 */
public class CircularProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use the same 6dp width, so the arc lies exactly over the back ring; only the
        // progress arc has round ends.
        float width = ScreenUtils.dp2px(context, 6);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(width);
        mBackPaint.setColor(0xFFE8E8E8);
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeWidth(width);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setColor(0xFFD4453B);
    }

    public void setBackColor(int color) {
        mBackPaint.setColor(color);
        invalidate();
    }

    public void setProgColor(int color) {
        mProgPaint.setColor(color);
        invalidate();
    }

    /**
     * @param progress percent, kept within 0..100
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 200x100 view, size is 100 with left 50 and top 0, centring the ring horizontally.
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the arc's path, so the rectangle is inset by half the width to
        // keep the ring inside the view.
        float half = mBackPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // Sweep is progress times 3.6 degrees, starting from -90 (the top); 25 sweeps 90°
        // clockwise to the right side.
        canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mProgPaint);
    }
}
