// Stand-in for the xwc ButtonShapeView (com.github.xwc.view): a FrameLayout whose children are
// clipped to a button shape, a rectangle with rounded ends.
package com.github.xwc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonShapeView extends FrameLayout {

    private final Path mPath = new Path();

    public ButtonShapeView(Context context) {
        this(context, null);
    }

    public ButtonShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        float radius = Math.min(w, h) / 2f;
        mPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
