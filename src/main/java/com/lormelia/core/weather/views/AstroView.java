/*
 * onDraw turns the rise and set strings into minutes of the day and compares them with the device
 * clock. It places the body on a dashed half circle and writes the times under its ends.
 * Subclasses change the colour and labels through the protected fields. When a wind direction is
 * set, the arc shrinks to the left 60% and the wind is written in the rest.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

/**
 * Sunrise and sunset as a half arc with the sun at the present time, and beside it the wind
 * direction and force ("3级").
 */
public class AstroView extends View {
    protected String riseTime = "";
    protected String setTime = "";
    private String windDir;
    /**
     * -1 hides the force line; a null windDir hides the whole wind column.
     */
    private int windPower = -1;
    protected int bodyColor = Color.parseColor("#FFC107");
    protected String riseLabel = "日出";
    protected String setLabel = "日落";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AstroView(Context context) {
        this(context, null);
    }

    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String sunUp, String sunDown, String windDir, int windPower) {
        this.riseTime = sunUp == null ? "" : sunUp;
        this.setTime = sunDown == null ? "" : sunDown;
        this.windDir = windDir;
        this.windPower = windPower;
        invalidate();
    }

    /**
     * Minutes of the day of "HH:mm", or -1 when it can't be read.
     */
    private static int minutes(String time) {
        try {
            String[] hm = time.trim().split(":");
            // E.g. "06:30" gives 390; null, a missing colon or non-digits throw and give -1, which
            // keeps the body from being drawn.
            return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
        } catch (Exception e) {
            return -1;
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean hasWind = windDir != null;
        float arcWidth = hasWind ? getWidth() * 0.6f : getWidth();
        float textSize = dp(12);
        // The radius is capped by half the arc width less a 16dp margin and by the height less
        // three text lines; a view too small for either draws nothing.
        float radius = Math.min(arcWidth / 2 - dp(16), getHeight() - textSize * 3);
        if (radius <= 0) {
            return;
        }
        // The flat side of the arc sits two text lines above the bottom, leaving room for the
        // labels.
        float cx = arcWidth / 2, baseY = getHeight() - textSize * 2;
        oval.set(cx - radius, baseY - radius, cx + radius, baseY + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.argb(150, 255, 255, 255));
        paint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(4)}, 0));
        // A start of 180° with a 180° sweep is the upper half circle.
        canvas.drawArc(oval, 180, 180, false, paint);
        // The dash effect is cleared so the horizon line is solid.
        paint.setPathEffect(null);
        canvas.drawLine(cx - radius - dp(8), baseY, cx + radius + dp(8), baseY, paint);

        int rise = minutes(riseTime), set = minutes(setTime);
        Calendar now = Calendar.getInstance();
        int cur = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // A set earlier than the rise falls on the next day: rise 20:00 (1200) and set 06:00 (360)
        // give a set of 1800, and a current 03:00 (180) becomes 1620, inside the span.
        if (rise >= 0 && set >= 0 && set < rise) {
            set += 24 * 60;
            if (cur < rise) {
                cur += 24 * 60;
            }
        }
        if (rise >= 0 && set > rise && cur >= rise && cur <= set) {
            // The angle runs from π at rise (left end) to 0 at set (right end); rise 06:00, set
            // 18:00 and now 12:00 give π/2, the top of the arc.
            double angle = Math.PI * (1 - (cur - rise) / (double) (set - rise));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bodyColor);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), baseY - (float) (radius * Math.sin(angle)), dp(7), paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(riseLabel + " " + riseTime, cx - radius, baseY + textSize * 1.5f, paint);
        canvas.drawText(setLabel + " " + setTime, cx + radius, baseY + textSize * 1.5f, paint);

        if (hasWind) {
            // The wind column is centred in the remaining 40% of the width.
            float wx = arcWidth + (getWidth() - arcWidth) / 2;
            paint.setTextSize(textSize * 1.2f);
            canvas.drawText(windDir, wx, getHeight() / 2f - textSize * 0.3f, paint);
            if (windPower >= 0) {
                paint.setTextSize(textSize * 1.6f);
                canvas.drawText(windPower + "级", wx, getHeight() / 2f + textSize * 1.6f, paint);
            }
        }
    }
}
