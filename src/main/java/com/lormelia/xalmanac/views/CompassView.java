/*
 * Draws a compass plate bitmap centred on the canvas, turned against the heading in the public
 * mValues array. Construction decodes the plate once into full-size and half-size bitmaps. Each
 * onDraw fills white, moves the origin to the canvas centre and lets drawPictures rotate the
 * canvas and draw the full-size bitmap. Attaching and detaching the view set and clear the
 * mAnimate flag.
 */
package com.lormelia.xalmanac.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormelia.xalmanac.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 指南针View
 */
public class CompassView extends View {
	private Context mContext;
	private Resources mRes;
	private InputStream is;
	private Paint mPaint = new Paint();
	public int mWidth;
	public int mHeight;
	private boolean mAnimate;

	/**
	 * Filled in pairs by setBitmapArray: slot 0 holds the full decode and slot 1 the half-size
	 * one, while the other slots stay empty.
	 */
	private Bitmap[] mBitmapArray = new Bitmap[6];
	private int[] mBitmapWidth = new int[6];
	private int[] mBitmapHeight = new int[6];
	public float [] mValues;           //方向传感器数据

	public CompassView(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mRes = this.getResources();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2; // 指定缩放比例为1/2，即宽和高均为原始尺寸的1/2
		setBitmapArray(0, options,R.drawable.compass_pan);
	}

	private void setBitmapArray(int number, BitmapFactory.Options options,
			int resId) {
		is = mRes.openRawResource(resId);
		// The full-size decode goes to slot number. reset then rewinds the same stream so the
		// second decode, using the caller's options, can fill slot number+1.
		mBitmapArray[number] = BitmapFactory.decodeStream(is);
		mBitmapWidth[number] = mBitmapArray[number].getWidth();
		mBitmapHeight[number] = mBitmapArray[number].getHeight();
		try {
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBitmapArray[1 + number] = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The sampled bitmap's size is read after the stream is closed, which works because a
		// decoded bitmap no longer reads from its stream.
		mBitmapWidth[1 + number] = mBitmapArray[1 + number].getWidth();
		mBitmapHeight[1 + number] = mBitmapArray[1 + number].getHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint mPaint = this.mPaint;
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		canvas.drawColor(Color.WHITE);

		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();
		// Halving the canvas size gives its centre; for example, a 1080x1920 canvas moves the
		// origin to (540, 960).
		int width = canvasWidth / 2;
		int height = canvasHeight / 2;
		int orientation = getResources().getConfiguration().orientation;

		// Orientations other than landscape and portrait match no case, so only the white
		// background is drawn.
		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:// 横屏
				canvas.translate(width, height);
				drawPictures(canvas, 0);

				break;
			case Configuration.ORIENTATION_PORTRAIT:// 竖屏
				canvas.translate(width, height);
				drawPictures(canvas, 0);
				break;
		}
	}

	private void drawPictures(Canvas canvas, int randval) {
		if (mValues != null) {
			// A heading of 45 in mValues[0] turns the plate 45 degrees counter-clockwise about the
			// centre.
			canvas.rotate(-mValues[0]);
			canvas.drawBitmap(mBitmapArray[0 + randval],
					-mBitmapWidth[0 + randval] / 2,
					-mBitmapHeight[0 + randval] / 2, mPaint);
			// Adding 360 to the reverse angle nets a full turn, which returns the canvas to its
			// unrotated state.
			canvas.rotate(mValues[0]+360);
		} else {
			canvas.drawBitmap(mBitmapArray[0 + randval],
					-mBitmapWidth[0 + randval] / 2,
					-mBitmapHeight[0 + randval] / 2, mPaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		setmAnimate(true);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		setmAnimate(false);
		super.onDetachedFromWindow();
	}

	public void setmAnimate(boolean mAnimate) {
		this.mAnimate = mAnimate;
	}

	public boolean ismAnimate() {
		return mAnimate;
	}
}
