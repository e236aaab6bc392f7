/*
 * Builds one vertical column of views per day in a horizontal row, then draws the two temperature
 * lines over them. setList creates the columns and keeps the list; ChartRow.dispatchDraw reads
 * that same list and each column's chart placeholder to place the points. Columns are sized from
 * the screen width, not the view width. The style setters neither redraw nor rebuild: columnNumber
 * applies from the next setList, and the others from the next draw.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-day forecast: one column per day (day name, date, day weather, the temperature chart,
 * night weather, wind), columnNumber columns to a screen, scrolling sideways. The chart draws the
 * highs as the day line and the lows as the night line; line type 1 draws curves, any other
 * straight segments. Yesterday's column is dimmed.
 */
public class WeatherView extends HorizontalScrollView {

    public interface OnWeatherItemClickListener {
        void onItemClick(View view, int position, WeatherDayInfo dayInfo);
    }

    /**
     * 1 means smooth curves; any other value means straight segments.
     */
    private int lineType = 1;
    /**
     * The line width is in dp and the stroke is drawn at half of it, e.g. 3 at density 3 gives 9 /
     * 2 = 4.5 px.
     */
    private int lineWidth = 3;
    private int columnNumber = 6;
    private int dayColor = Color.parseColor("#edcc4b");
    private int nightColor = Color.parseColor("#93cdd8");
    private List<WeatherDayInfo> list = new ArrayList<>();
    private OnWeatherItemClickListener listener;
    private final ChartRow mRow;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new ChartRow(context);
        addView(mRow);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        this.dayColor = dayColor;
        this.nightColor = nightColor;
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener) {
        this.listener = listener;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setList(List<WeatherDayInfo> dayList) {
        // The list is kept because ChartRow reads it on every draw; null becomes an empty list.
        list = dayList == null ? new ArrayList<>() : dayList;
        mRow.removeAllViews();
        // The column width is the screen width divided by columnNumber, with values below 1
        // treated as 1; 1080 px and 6 columns give 180 px.
        int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, columnNumber);
        for (int i = 0; i < list.size(); i++) {
            WeatherDayInfo info = list.get(i);
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setPadding(0, dp(8), 0, dp(8));
            String week = WeatherUtils.prettyDate(info.date);
            column.addView(text(week, 13));
            column.addView(text(WeatherUtils.prettyDate2(info.date), 11));
            column.addView(icon(info.weatherStart));
            column.addView(text(info.weatherStart, 12));
            // This empty view reserves 110dp for the chart and must stay the column's fifth child
            // (index 4), since ChartRow finds it by that position.
            View chart = new View(getContext());
            column.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(110)));
            column.addView(icon(info.weatherEnd));
            column.addView(text(info.weatherEnd, 12));
            column.addView(text((info.windDircStart == null ? "" : info.windDircStart)
                    + "\n" + (info.windSpeedStart == null ? "" : info.windSpeedStart), 11));
            // This compares the label from prettyDate, so the column is dimmed only when that
            // label is exactly 昨天.
            if ("昨天".equals(week)) {
                column.setAlpha(0.5f);
            }
            // The index is copied into a final local for the click lambda.
            final int position = i;
            column.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, info);
                }
            });
            mRow.addView(column, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The row is invalidated so the lines are drawn again for the new data.
        mRow.invalidate();
    }

    private ImageView icon(String weather) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(WeatherUtils.getCommonIconDrawableId(weather == null ? "" : weather));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(26), dp(26));
        lp.setMargins(0, dp(6), 0, dp(2));
        iv.setLayoutParams(lp);
        return iv;
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The row of day columns; draws the two temperature lines over the chart space of each column
     * (the fifth child of a column).
     */
    private class ChartRow extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The children are drawn first, so the lines and labels land on top of the columns.
            super.dispatchDraw(canvas);
            // Taking the smaller count keeps index lookups in both the children and the list in
            // range.
            int n = Math.min(getChildCount(), list.size());
            if (n == 0) {
                return;
            }
            // The scale spans the highest high and the lowest low over all shown days, so both
            // lines share one axis.
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                max = Math.max(max, list.get(i).tempMax);
                min = Math.min(min, list.get(i).tempMin);
            }
            float[] xs = new float[n], highs = new float[n], lows = new float[n];
            for (int i = 0; i < n; i++) {
                LinearLayout column = (LinearLayout) getChildAt(i);
                View chart = column.getChildAt(4);
                // Column and chart tops are added to get row coordinates, and 18dp is kept free
                // above and below for the labels.
                float top = column.getTop() + chart.getTop() + dp(18), bottom = column.getTop() + chart.getBottom() - dp(18);
                // At least 1, so days with equal temperatures don't divide by zero.
                float range = Math.max(1, max - min);
                xs[i] = column.getLeft() + column.getWidth() / 2f;
                // Example: min 10, max 30 and a chart from top 100 to bottom 300 put a high of 30
                // at 100, a low of 10 at 300, and 20 at 200.
                highs[i] = bottom - (list.get(i).tempMax - min) / range * (bottom - top);
                lows[i] = bottom - (list.get(i).tempMin - min) / range * (bottom - top);
            }
            drawLine(canvas, xs, highs, dayColor, true, n);
            drawLine(canvas, xs, lows, nightColor, false, n);
        }

        private void drawLine(Canvas canvas, float[] xs, float[] ys, int color, boolean high, int n) {
            Path path = new Path();
            // Needs n of at least 1, which dispatchDraw ensures before calling.
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                if (lineType == 1) {
                    float mx = (xs[i - 1] + xs[i]) / 2;
                    // Both control points sit at the x midpoint, at the two end heights, giving an
                    // S-shaped join that is flat at each point.
                    path.cubicTo(mx, ys[i - 1], mx, ys[i], xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(lineWidth) / 2f);
            paint.setColor(color);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12));
            for (int i = 0; i < n; i++) {
                paint.setColor(color);
                canvas.drawCircle(xs[i], ys[i], dp(3), paint);
                paint.setColor(Color.WHITE);
                int temp = high ? list.get(i).tempMax : list.get(i).tempMin;
                // High labels sit 7dp above their point and low labels 16dp below, since the
                // baseline has to clear the text height.
                canvas.drawText(temp + "°", xs[i], high ? ys[i] - dp(7) : ys[i] + dp(16), paint);
            }
        }
    }
}
