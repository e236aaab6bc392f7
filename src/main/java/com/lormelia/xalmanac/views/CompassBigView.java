/*
 * Draws a compass dial bitmap on a white background, turned against the heading held in the public
 * mValues array. Construction decodes the dial resource once into a full-size and a half-size
 * bitmap. Each onDraw fills white, moves the origin to a fixed point and lets drawPictures rotate
 * the canvas by the negative of mValues[0] before drawing the full-size bitmap centred there.
 * While mValues is null the dial is drawn unrotated, and attaching or detaching the view only sets
 * or clears the mAnimate flag.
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
 * 指南针大尺寸显示view
 */
public class CompassBigView extends View {
	private Context mContext;
	private Resources mRes;
	private InputStream is;
	private Paint mPaint = new Paint();

	private boolean mAnimate;

	/**
	 * Filled in pairs by setBitmapArray: slot n holds the full decode and slot n+1 the sampled
	 * one. Only slots 0 and 1 are filled here.
	 */
	private Bitmap[] mBitmapArray = new Bitmap[6];
	private int[] mBitmapWidth = new int[6];
	private int[] mBitmapHeight = new int[6];
	/**
	 * Only element 0 is read, as degrees of rotation; null means the dial is drawn without
	 * rotation.
	 */
	public float [] mValues;           //方向传感器数据

	public int mWidth;
	public int mHeight;


	public CompassBigView(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}

	public CompassBigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mRes = this.getResources();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// For example, a 400x400 resource decodes to 200x200 in the second slot.
		options.inSampleSize = 2; // 指定缩放比例为1/2，即宽和高均为原始尺寸的1/2
		setBitmapArray(0, options,R.drawable.compass_big);
	}

	/**
	 * 设置指南针显示的图片
	 * @param number arrayNumber
	 * @param options options
	 * @param resId resId
	 */
	private void setBitmapArray(int number, BitmapFactory.Options options,int resId){
		is = mRes.openRawResource(resId);
		// Decodes one stream twice: first at full size into slot number, then, after reset rewinds
		// the stream, with the caller's options into slot number+1. Each bitmap's width and height
		// are recorded for centring.
		mBitmapArray[number] = BitmapFactory.decodeStream(is);
		mBitmapWidth[number] = mBitmapArray[number].getWidth();
		mBitmapHeight[number] = mBitmapArray[number].getHeight();
		try {
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBitmapArray[1+number] = BitmapFactory.decodeStream(is, null, options);
		mBitmapWidth[1+number] = mBitmapArray[1+number].getWidth();
		mBitmapHeight[1+number] = mBitmapArray[1+number].getHeight();
		try {
			// The stream is closed only after both decodes have read it.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint mPaint = this.mPaint;
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);

		canvas.drawColor(Color.WHITE);
		int orientation = getResources().getConfiguration().orientation;
		int width;
		int height;


		// Both orientations translate by the same (100, 100) offset. Any other orientation value
		// matches no case and leaves just the white fill.
		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE://横屏
				width = 100;
				height = 100;

				canvas.translate(width, height);
				drawPictures(canvas, 0);

				break;
			case Configuration.ORIENTATION_PORTRAIT://竖屏
				width = 100;
				height = 100;

				canvas.translate(width, height);
				drawPictures(canvas, 0);

				break;
		}
	}

	/**
	 * 绘制图片
	 * @param canvas canvas
	 * @param randval randval
	 */
	private void drawPictures(Canvas canvas,int randval) {
		if(mValues!=null){
			// A negative angle turns the canvas counter-clockwise, so a heading of 90 turns the
			// dial 90 degrees counter-clockwise about the translated origin.
			canvas.rotate(-mValues[0]);
			// Offsetting by half the width and height centres the bitmap on the origin; with a
			// width of 201, -201/2 truncates to -100.
			canvas.drawBitmap(mBitmapArray[0+randval],-mBitmapWidth[0+randval]/2,-mBitmapHeight[0+randval]/2,mPaint);
			// Rotating back by the same angle plus 360 nets a whole turn, which restores the
			// unrotated canvas for anything drawn afterwards.
			canvas.rotate(mValues[0]+360);
		}else {
			canvas.drawBitmap(mBitmapArray[0+randval],-mBitmapWidth[0+randval]/2,-mBitmapHeight[0+randval]/2,mPaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// mAnimate is true only while the view is attached to a window.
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
