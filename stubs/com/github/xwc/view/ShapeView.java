// Stand-in for the xwc ShapeView (com.github.xwc.view): a FrameLayout whose children are clipped
// to a shape. Shape types: 0 circle, 1 rounded rectangle, 2 rectangle, 3 heart, 4 regular polygon
// (setSides, setTurn), 5 five-pointed star, 6 diamond. reDraw applies the settings.
package com.github.xwc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShapeView extends FrameLayout {

    public static final int CIRCLE = 0;
    public static final int ROUND_RECT = 1;
    public static final int RECTANGLE = 2;
    public static final int HEART = 3;
    public static final int POLYGON = 4;
    public static final int STAR = 5;
    public static final int DIAMOND = 6;

    private int mShapeType = CIRCLE;
    private int mSides = 5;
    private float mTurn = 0f;
    private final Path mPath = new Path();

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
    }

    /**
     * Number of sides of the polygon shape (3 or more).
     */
    public void setSides(int sides) {
        mSides = Math.max(3, sides);
    }

    /**
     * Rotation of the polygon, in parts of the angle between two corners (0.5 puts a side where
     * a corner was).
     */
    public void setTurn(float turn) {
        mTurn = turn;
    }

    /**
     * Redraws with the current shape settings.
     */
    public void reDraw() {
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void buildPath(int w, int h) {
        mPath.reset();
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f;
        switch (mShapeType) {
            case ROUND_RECT:
                mPath.addRoundRect(new RectF(0, 0, w, h), r / 4, r / 4, Path.Direction.CW);
                break;
            case RECTANGLE:
                mPath.addRect(0, 0, w, h, Path.Direction.CW);
                break;
            case HEART:
                mPath.moveTo(cx, cy + r * 0.9f);
                mPath.cubicTo(cx - r * 1.3f, cy + r * 0.1f, cx - r * 0.9f, cy - r * 1.1f, cx, cy - r * 0.45f);
                mPath.cubicTo(cx + r * 0.9f, cy - r * 1.1f, cx + r * 1.3f, cy + r * 0.1f, cx, cy + r * 0.9f);
                mPath.close();
                break;
            case POLYGON:
                addStar(cx, cy, r, r, mSides, mTurn);
                break;
            case STAR:
                addStar(cx, cy, r, r * 0.4f, 5, 0f);
                break;
            case DIAMOND:
                mPath.moveTo(cx, cy - r);
                mPath.lineTo(cx + r, cy);
                mPath.lineTo(cx, cy + r);
                mPath.lineTo(cx - r, cy);
                mPath.close();
                break;
            default:
                mPath.addCircle(cx, cy, r, Path.Direction.CW);
        }
    }

    /**
     * A polygon of points corners (outer radius r) with inner corners at radius inner between
     * them; inner == r gives a regular polygon. The first corner points up, turned by turn.
     */
    private void addStar(float cx, float cy, float r, float inner, int points, float turn) {
        double step = Math.PI * 2 / points;
        double start = -Math.PI / 2 + step * turn;
        for (int i = 0; i < points; i++) {
            double a = start + step * i;
            float x = cx + (float) (r * Math.cos(a));
            float y = cy + (float) (r * Math.sin(a));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            if (inner != r) {
                double b = a + step / 2;
                mPath.lineTo(cx + (float) (inner * Math.cos(b)), cy + (float) (inner * Math.sin(b)));
            }
        }
        mPath.close();
    }
}
