/*
 * Returns a translucent overlay Drawable for a weather code. getEffect picks a particle count, and
 * EffectDrawable.draw paints a sun glow, cloud ovals, a fog wash, snow dots or rain streaks over
 * the drawable's bounds. Codes 4 to 6 all fall into the rain branch and differ only in their
 * count. The alpha given to setAlpha scales every colour through setPaintColor.
 */
package com.lormelia.core.weather.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * The weather effect layer over the background, chosen by the effect code of
 * WeatherUtils.getEffectCode: 1 sun, 2 clouds, 3 fog or dust, 4 light rain, 5 moderate rain,
 * 6 heavy rain, 8 snow; any other code has no effect (null). Called as EffectUtil.Companion.getEffect.
 */
public class EffectUtil {
    public static final EffectUtil Companion = new EffectUtil();

    public Drawable getEffect(Context context, int code) {
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 8:
                // Code 8 (snow) gets 60 flakes; codes 1, 2 and 3 get 0, which their drawing never
                // reads.
                return new EffectDrawable(code, code == 8 ? 60 : 0);
            case 4:
                // Rain density rises with intensity: 40, 80 and 140 streaks for codes 4, 5 and 6.
                return new EffectDrawable(code, 40);
            case 5:
                return new EffectDrawable(code, 80);
            case 6:
                return new EffectDrawable(code, 140);
            default:
                return null;
        }
    }

    /**
     * Draws the effect once over its bounds; the particles are placed from a fixed seed, so the
     * picture is the same on every draw.
     */
    static class EffectDrawable extends Drawable {
        private final int code;
        /**
         * Number of snow dots or rain streaks; the sun, cloud and fog branches ignore it.
         */
        private final int count;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Drawable alpha from 0 to 255, kept so setPaintColor can scale each colour's own alpha by
         * it.
         */
        private int alpha = 255;

        EffectDrawable(int code, int count) {
            this.code = code;
            this.count = count;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            int w = b.width(), h = b.height();
            // Empty bounds would give zero-width random spans and a zero sun radius, which
            // RadialGradient rejects, so nothing is drawn.
            if (w <= 0 || h <= 0) {
                return;
            }
            // The seed is the code itself, so each effect type gets its own layout that stays put
            // between redraws.
            Random random = new Random(code);
            // The paint is reused across draws, so the sun's shader is cleared before a branch
            // fills with a plain colour.
            paint.setShader(null);
            if (code == 1) {
                // The glow radius is 45% of the shorter side, centred 0.3 r in from the top-right
                // corner; for 1080 x 600 bounds r = 270, and the centre is 81 px in from the right
                // and 81 px down from the top.
                float r = Math.min(w, h) * 0.45f;
                paint.setShader(new RadialGradient(b.right - r * 0.3f, b.top + r * 0.3f, r,
                        Color.argb(150, 255, 236, 150), Color.argb(0, 255, 236, 150), Shader.TileMode.CLAMP));
                canvas.drawRect(b, paint);
            } else if (code == 2) {
                setPaintColor(Color.argb(70, 255, 255, 255));
                for (int i = 0; i < 5; i++) {
                    // Cloud centres fall anywhere across the width but only within the top 35% of
                    // the height.
                    float cx = b.left + random.nextFloat() * w, cy = b.top + random.nextFloat() * h * 0.35f;
                    // The half-width is 20% to 40% of the bounds width, and the half-height is
                    // 0.35 of that, which gives flat ellipses.
                    float rw = w * (0.2f + random.nextFloat() * 0.2f);
                    canvas.drawOval(new RectF(cx - rw, cy - rw * 0.35f, cx + rw, cy + rw * 0.35f), paint);
                }
            } else if (code == 3) {
                setPaintColor(Color.argb(90, 200, 200, 190));
                canvas.drawRect(b, paint);
            } else if (code == 8) {
                setPaintColor(Color.argb(200, 255, 255, 255));
                for (int i = 0; i < count; i++) {
                    // Flakes scatter over the whole area, with radii from 2 to 6 px.
                    canvas.drawCircle(b.left + random.nextFloat() * w, b.top + random.nextFloat() * h,
                            2 + random.nextFloat() * 4, paint);
                }
            } else {
                setPaintColor(Color.argb(140, 220, 235, 255));
                paint.setStrokeWidth(2);
                for (int i = 0; i < count; i++) {
                    float x = b.left + random.nextFloat() * w, y = b.top + random.nextFloat() * h;
                    // Each rain streak is 20 to 45 px long and leans left, moving a quarter of its
                    // length sideways.
                    float len = 20 + random.nextFloat() * 25;
                    canvas.drawLine(x, y, x - len * 0.25f, y + len, paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            // This takes effect at once, and setPaintColor derives it again after each setColor,
            // because setColor overwrites the paint's alpha.
            paint.setAlpha(alpha);
        }

        private void setPaintColor(int color) {
            paint.setColor(color);
            // The colour's alpha is multiplied by the drawable alpha: the cloud colour (70) at
            // drawable alpha 128 gives 70 * 128 / 255 = 35.
            paint.setAlpha(Color.alpha(color) * alpha / 255);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because every effect colour has alpha below 255 and the sun
            // glow fades to 0.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
