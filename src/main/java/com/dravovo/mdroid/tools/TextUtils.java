package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * TextView helpers: compound drawables, a coloured part of the text, strike-through.
 */
public class TextUtils {

    /**
     * Puts the drawable on one side: direction 0 left, 1 top, 2 right, 3 bottom. padding is in dp.
     */
    public static void setDrawable(Context context, TextView tv, int resId, int direction, int padding) {
        setDrawable(context, tv, resId == 0 ? null : ContextCompat.getDrawable(context, resId), direction, padding);
    }

    /**
     * The same, with no padding.
     */
    public static void setDrawable(Context context, TextView tv, int resId, int direction) {
        setDrawable(context, tv, resId, direction, 0);
    }

    public static void setDrawable(Context context, TextView tv, Drawable drawable, int direction, int padding) {
        Drawable[] ds = new Drawable[4];
        ds[direction] = drawable;
        tv.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], ds[2], ds[3]);
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, padding));
    }

    /**
     * Drawables on all four sides by resource id (0 for none). padding is in dp.
     */
    public static void setDrawable(Context context, TextView tv, int left, int top, int right, int bottom, int padding) {
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        tv.setCompoundDrawablePadding(ScreenUtils.dp2px(context, padding));
    }

    /**
     * Shows text with the first occurrence of part in the colour.
     */
    public static void setTextViewColor(TextView tv, String text, String part, int color) {
        SpannableString ss = new SpannableString(text);
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }

    /**
     * Strike-through on or off.
     */
    public static void setMiddleLine(TextView tv, boolean show) {
        if (show) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
