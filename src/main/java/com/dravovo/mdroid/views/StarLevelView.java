/*
 * Shows a five-star rating. setLevel clamps the level, stores it and redraws. onMeasure asks for a
 * 16dp-high row with 4dp gaps. onDraw fits the star size and gap to the real size and paints each
 * star as a ten-vertex path, filled colour first, empty colour after.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars, the first `level` of them filled.
 */
public class StarLevelView extends View {
    private static final int STAR_COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mLevel;
    private int mStarColor = 0xFFFFB400;
    private int mEmptyColor = 0xFFDDDDDD;

    public StarLevelView(Context context) {
        super(context);
    }

    public StarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        // Clamped to 0..5, so 7 gives 5 and -1 gives 0.
        mLevel = Math.max(0, Math.min(STAR_COUNT, level));
        invalidate();
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = resolveSize((int) (16 * density), heightMeasureSpec);
        // At density 2 the height is 32, so the wanted width is 32*5 + 8*4 = 192.
        int width = resolveSize(height * STAR_COUNT + (int) (4 * density) * (STAR_COUNT - 1), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller of the height and a fifth of the width, so all five stars fit.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        float gap = STAR_COUNT > 1 ? (getWidth() - size * STAR_COUNT) / (STAR_COUNT - 1) : 0;
        // With width 192 and height 32, size is 32 and gap is (192-160)/4 = 8; the gap is capped
        // at half a star, so a very wide view leaves empty space on the right.
        gap = Math.max(0, Math.min(gap, size / 2));
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = size / 2 + i * (size + gap);
            float cy = getHeight() / 2f;
            mPaint.setColor(i < mLevel ? mStarColor : mEmptyColor);
            drawStar(canvas, cx, cy, size / 2);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        mPath.reset();
        // Ten vertices 36° apart alternate the outer radius and 0.4 of it; starting at -90° puts
        // the first point straight up, since canvas y grows downward.
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) mPath.moveTo(x, y);
            else mPath.lineTo(x, y);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
