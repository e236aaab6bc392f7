/*
 * Draws the AQI gauge on its own canvas from the two values given to setData, which asks for a
 * redraw. The grade colour comes from AqiUtils.getAqiInfo, so ring and label colours match the AQI
 * bands.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lormelia.core.weather.util.AqiUtils;

/**
 * The air-quality gauge: a 270° ring filled up to aqi / 500 in the grade colour, with the value
 * and the quality in the middle.
 */
public class AqiView extends View {
    private int aqi;
    private String quality = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AqiView(Context context) {
        this(context, null);
    }

    public AqiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int aqi, String quality) {
        this.aqi = aqi;
        // A null quality is stored as an empty string so the label drawText call always gets text.
        this.quality = quality == null ? "" : quality;
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = dp(8);
        // The stroke is centred on the oval, so the square side is shrunk by one stroke width to
        // keep half of it from being clipped at the edges.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(60, 255, 255, 255));
        // Angles run clockwise from 3 o'clock, so starting at 135° (lower left) and sweeping 270°
        // leaves the gap at the bottom; this first pass is the faint track.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(AqiUtils.getAqiInfo(aqi).color);
        // The fill is clamped to 0..1 of the sweep: AQI 150 gives 81°, 500 or more gives the full
        // 270°, and a negative value gives nothing.
        canvas.drawArc(oval, 135, 270 * Math.min(1f, Math.max(0, aqi) / 500f), false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // Text sizes follow the ring: the value at a quarter of its size just below the centre,
        // and the label at a ninth further down.
        canvas.drawText(String.valueOf(aqi), getWidth() / 2f, getHeight() / 2f + size / 12, paint);
        paint.setTextSize(size / 9);
        canvas.drawText(quality, getWidth() / 2f, getHeight() / 2f + size / 4, paint);
    }
}
