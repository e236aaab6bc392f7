// Stand-in for MPAndroidChart (com.github.mikephil.charting) PieChart: a View that draws the slices
// of its PieData as a ring, starting at the top and going clockwise, with gaps between slices, the
// centre hole, a translucent circle around it, the centre text, and each slice's value and label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * This view has no touch handling, so slices cannot be rotated by dragging or highlighted by
 * tapping as they can in the library chart.
 */
public class PieChart extends View {

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSpacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mSpacePaint.setStyle(Paint.Style.STROKE);
        mSpacePaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dp(12f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /**
     * Nothing is drawn from this description or from the legend, whatever their settings, while
     * the library draws both by default.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    /**
     * Centre text size in dp.
     */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(dp(size));
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    /**
     * Radius of the centre hole, in percent of the pie radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Radius of the translucent circle around the hole, in percent of the pie radius.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - dp(4);
        if (radius <= 0 || mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        if (total <= 0f) {
            return;
        }

        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        float[] starts = new float[entries.size()];
        float[] sweeps = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            starts[i] = angle;
            sweeps[i] = sweep;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            angle += sweep;
        }

        // Gaps: a line in the background colour along each border between two slices.
        int drawn = 0;
        for (float sweep : sweeps) {
            if (sweep > 0f) {
                drawn++;
            }
        }
        // Each gap is a white line drawn over a slice's start edge, not space left out of the
        // slices as in the library, so it stays white on any background.
        if (set.getSliceSpace() > 0f && drawn > 1) {
            mSpacePaint.setStrokeWidth(dp(set.getSliceSpace()));
            for (int i = 0; i < starts.length; i++) {
                double rad = Math.toRadians(starts[i]);
                canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), mSpacePaint);
            }
        }

        float holeRadius = radius * mHoleRadiusPercent / 100f;
        float circleRadius = radius * mTransparentCircleRadiusPercent / 100f;
        if (circleRadius > holeRadius) {
            mHolePaint.setColor(Color.WHITE);
            mHolePaint.setAlpha(100);
            canvas.drawCircle(cx, cy, circleRadius, mHolePaint);
        }
        if (holeRadius > 0f) {
            mHolePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }

        // Values and labels, in the middle of each slice's ring.
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.6f;
        for (int i = 0; i < entries.size(); i++) {
            if (sweeps[i] <= 0f) {
                continue;
            }
            double rad = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float x = cx + (float) (labelRadius * Math.cos(rad));
            float y = cy + (float) (labelRadius * Math.sin(rad));
            PieEntry entry = entries.get(i);
            if (Color.alpha(set.getValueTextColor()) != 0) {
                mValuePaint.setColor(set.getValueTextColor());
                canvas.drawText(formatValue(entry.getValue()), x, y, mValuePaint);
                y += mValuePaint.getTextSize();
            }
            if (!TextUtils.isEmpty(entry.getLabel())) {
                mValuePaint.setColor(Color.WHITE);
                canvas.drawText(entry.getLabel(), x, y, mValuePaint);
            }
        }

        // Centre text, one line per "\n", centred as a block.
        String[] lines = mCenterText.toString().split("\n");
        // The text is split only at "\n" and never wrapped, while the library wraps the centre
        // text to fit inside the hole.
        if (mCenterText.length() > 0) {
            Paint.FontMetrics metrics = mCenterTextPaint.getFontMetrics();
            float lineHeight = metrics.descent - metrics.ascent;
            float y = cy - lineHeight * lines.length / 2f - metrics.ascent;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
