/*
 * Each onDraw draws the target view into a small bitmap, blurs that bitmap in place and draws it
 * back scaled up over the area where the target lies relative to this view. The bitmap is kept
 * between draws and reallocated only when the target's size changes.
 */
package com.dravovo.mdroid.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view (setBlurredView) that lies under it, e.g. to fade a
 * frosted background in with setAlpha while a page scrolls. The copy is taken at 1/8 size, box
 * blurred and drawn stretched.
 */
public class BlurView extends View {
    /**
     * Scale factor of the copy: a 1080x1920 view gives a 135x240 bitmap.
     */
    private static final int DOWNSAMPLE = 8;
    /**
     * The blur window spans 2*RADIUS+1 = 5 pixels of the small bitmap, which is about 40 pixels at
     * full size.
     */
    private static final int RADIUS = 2;
    private View mBlurredView;
    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view) {
        mBlurredView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a target is set and has been laid out with a nonzero size.
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) return;
        // The size is kept at 1 px or more, so createBitmap gets a valid size even for a target
        // narrower than 8 px.
        int w = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE);
        int h = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE);
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears the reused bitmap so that transparent areas of the target do not keep the
        // previous frame.
        mBitmap.eraseColor(0);
        Canvas small = new Canvas(mBitmap);
        // Scaling the canvas lets the target draw itself at full size into the small bitmap.
        small.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        mBlurredView.draw(small);
        boxBlur(mBitmap);
        // The copy is placed where the blurred view lies relative to this view.
        int[] mine = new int[2];
        int[] other = new int[2];
        getLocationInWindow(mine);
        mBlurredView.getLocationInWindow(other);
        int left = other[0] - mine[0];
        int top = other[1] - mine[1];
        mDst.set(left, top, left + mBlurredView.getWidth(), top + mBlurredView.getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mPaint);
    }

    /** Two passes (rows, then columns) of a box blur of RADIUS pixels. */
    private static void boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // The first pass blurs rows, where pixels are 1 apart and rows are w apart. The second
        // pass swaps the roles to blur columns, where pixels are w apart and columns are 1 apart,
        // and writes back into src.
        blurPass(src, dst, w, h, 1, w);
        blurPass(dst, src, h, w, w, 1);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels actually
                // summed, so edge pixels average fewer neighbours: i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in the range 0..255 even when its top bit
                    // sets the int's sign.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
