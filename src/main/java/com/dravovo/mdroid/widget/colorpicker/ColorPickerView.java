/*
 * Draws and edits one colour held as HSV in mHsv. The ring shows every hue at the current
 * saturation and value, and the disc inside it shows the exact colour. The bar below runs from
 * black to the current hue at full value, with a white mark at the current value. Touches rewrite
 * mHsv[0] or mHsv[2] and redraw; saturation keeps the value set in the constructor. The layout is
 * a square plus a 40dp strip for the bar, and the drawing and touch code derive every position
 * from the view's size through ringRadius() and barTop().
 */
package com.dravovo.mdroid.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring with the current colour in its middle, and a brightness bar below it. Touching the
 * ring picks the hue, touching the bar picks the brightness.
 */
public class ColorPickerView extends View {
    /**
     * Holds hue 0-360 and saturation and value 0-1, as Color.colorToHSV fills it; getColor
     * converts back on each call.
     */
    private final float[] mHsv = new float[3];
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a drag that starts above the bar keeps
     * changing hue even after it moves into the bar.
     */
    private boolean mTouchRing;

    public ColorPickerView(Context context, int color) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        Color.colorToHSV(color, mHsv);
        // A grey or black start would hide the hue; start from a clear colour instead.
        if (mHsv[1] < 0.2f) mHsv[1] = 0.8f;
        if (mHsv[2] < 0.2f) mHsv[2] = 0.8f;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(28 * mDensity);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2 * mDensity);
        mMarkPaint.setColor(Color.WHITE);
    }

    public int getColor() {
        return Color.HSVToColor(mHsv);
    }

    private float ringRadius() {
        // Subtracting the whole stroke width rather than half keeps the ring inside the square. At
        // 260dp wide, barTop is 260dp, so the radius is 130 - 28 = 102dp.
        return Math.min(getWidth(), barTop()) / 2f - mRingPaint.getStrokeWidth();
    }

    private float barTop() {
        return getHeight() - 40 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (260 * mDensity), widthMeasureSpec);
        // The height is the width plus 40dp for the bar, so the area above barTop() is always
        // square.
        setMeasuredDimension(width, (int) (width + 40 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = barTop() / 2f;
        float r = ringRadius();
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) {
            // Seven stops, the last being (6 × 60) % 360 = 0, so the sweep ends on the hue it
            // starts with and the ring closes without a seam.
            hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, mHsv[1], mHsv[2]});
        }
        mRingPaint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, r, mRingPaint);

        mCenterPaint.setColor(getColor());
        canvas.drawCircle(cx, cy, r * 0.55f, mCenterPaint);

        float left = 16 * mDensity, right = getWidth() - 16 * mDensity;
        float top = barTop() + 8 * mDensity, bottom = getHeight() - 8 * mDensity;
        mBarPaint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK,
                Color.HSVToColor(new float[]{mHsv[0], mHsv[1], 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, mBarPaint);
        // For example, value 0.5 on a 200 px wide bar puts the mark 100 px from its left end.
        float x = left + mHsv[2] * (right - left);
        canvas.drawRect(x - 3 * mDensity, top, x + 3 * mDensity, bottom, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchRing = y < barTop();
        }
        if (mTouchRing) {
            // Any touch above the bar picks the hue from its angle around the ring centre. Because
            // y grows downward, angles run clockwise like the SweepGradient, and -90° (straight
            // up) becomes 270.
            float angle = (float) Math.toDegrees(Math.atan2(y - barTop() / 2f, x - getWidth() / 2f));
            mHsv[0] = (angle + 360) % 360;
        } else {
            float left = 16 * mDensity, right = getWidth() - 16 * mDensity;
            // The value is clamped to 0.05-1, so the colour never reaches pure black; a touch left
            // of the bar gives 0.05.
            mHsv[2] = Math.max(0.05f, Math.min(1f, (x - left) / (right - left)));
        }
        invalidate();
        return true;
    }
}
