/*
 * Lays out one fixed-width column per hourly entry inside a single horizontal row, so a long list
 * scrolls sideways. setList rebuilds the whole row on each call.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.model.WeatherHourInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

/**
 * The hourly forecast as a row that scrolls sideways: per hour the time, the weather icon and
 * the temperature.
 */
public class HourView extends HorizontalScrollView {
    private final LinearLayout mRow;

    public HourView(Context context) {
        this(context, null);
    }

    public HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes only one direct child, so every column goes into this row.
        addView(mRow);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setList(List<WeatherHourInfo> list) {
        // Old columns are removed first, so a null list leaves the row empty instead of keeping
        // stale hours.
        mRow.removeAllViews();
        if (list == null) {
            return;
        }
        for (WeatherHourInfo info : list) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setPadding(0, dp(6), 0, dp(6));
            // The hour is labelled by appending 时 to the value as it stands, e.g. 14 becomes
            // "14时".
            column.addView(text(info.hour + "时", 12));
            ImageView icon = new ImageView(getContext());
            // A null weather is looked up as the empty string.
            icon.setImageResource(WeatherUtils.getCommonIconDrawableId(info.weather == null ? "" : info.weather));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(26), dp(26));
            lp.setMargins(0, dp(6), 0, dp(6));
            column.addView(icon, lp);
            column.addView(text(info.tmp + "°", 14));
            // Each column is a fixed 56dp wide, so once the columns together exceed the view's
            // width the row scrolls.
            mRow.addView(column, new LinearLayout.LayoutParams(dp(56), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
