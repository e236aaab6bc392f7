/*
 * Draws each day cell of a month grid on top of the calendar library's MonthView. Each cell gets a
 * light-typeface day number, a thin stroked border and, for days that carry schemes, a small dot
 * near its bottom. The selected day also gets a filled rectangle behind it. Pixel sizes are
 * converted from dp once in the constructor. onPreviewHook then applies the font and text sizes to
 * the inherited text paints. The three draw callbacks each paint inside the cell whose top-left
 * corner is (x, y), sized mItemWidth by mItemHeight.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.List;

public class CalendarView extends MonthView {

    /**
     * Filled, centered paint whose color and alpha are reset for every cell in onDrawText.
     */
    private Paint mSchemeBasicPaint = new Paint();
    private int h, w;
    /**
     * Stroke paint for the cell border. Its color is switched in onDrawText depending on whether
     * the cell is the current day.
     */
    Paint backPaint = new Paint();
    Paint mPointPaint = new Paint();
    private float mPointRadius;
    private Typeface font;
    private int mPadding;

    public CalendarView(Context context) {
        super(context);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mPadding = dipToPx(getContext(), 2);
        h = dipToPx(getContext(), 2);
        w = dipToPx(getContext(), 8);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(1);
        backPaint.setColor(0x80cfcfcf);


        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xff369c5a);

        // The typeface is loaded once per view from the app's assets. createFromAsset throws when
        // the asset cannot be found, so construction fails without it.
        font = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");


        // Dot radius of 2 dp. At density 3.0 this is (int)(6 + 0.5) = 6 px.
        mPointRadius = dipToPx(context, 2);
    }


    @Override
    protected void onPreviewHook() {
        // Day numbers use 16 dp and scheme text uses 12 dp. All four superclass text paints share
        // the loaded typeface.
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 12));
        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 16));

        mCurMonthTextPaint.setTypeface(font);
        mOtherMonthTextPaint.setTypeface(font);
        mSchemeTextPaint.setTypeface(font);
        mCurDayTextPaint.setTypeface(font);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean b) {
        // Style and color are set on every call, so the fill does not depend on whatever the
        // superclass last left in mSelectedPaint.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Days without schemes return early. Every scheme draws a circle at the same center, so
        // several schemes stack into one dot. That center is the horizontal middle, mPadding * 5
        // (10 dp) above the cell bottom; at density 3 that is 30 px up.
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null) return;

        for (int i = 0; i < schemes.size(); i++) {
            Calendar.Scheme scheme = schemes.get(i);

            canvas.drawCircle(mItemWidth / 2 + x, mItemHeight + y - mPadding * 5, mPointRadius, mPointPaint);
        }

    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating. For example, 2
     * dp at density 2.75 gives (int)(5.5 + 0.5) = 6.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                              boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // Raises the text by a sixth of the cell height. Together with the further 20 px
        // subtracted below, this keeps the day number above the scheme dot.
        int top = y - mItemHeight / 6;
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());

        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());

        // This overrides the 12 dp size set in onPreviewHook with the lunar paint's size, and
        // forces white text.
        mSchemeTextPaint.setColor(0xFFFFFFFF);
        mSchemeTextPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        if (calendar.isCurrentMonth()) {
            mSchemeBasicPaint.setAlpha(255);
        } else {
            mSchemeBasicPaint.setAlpha(125);
        }
        if (calendar.isCurrentDay()) {
            backPaint.setColor(0xffff0000);
        } else {
            backPaint.setColor(0x80cfcfcf);
        }

        // The number's paint is chosen in order: current day first, then current month, otherwise
        // other month. Scheme days also get the same dot that onDrawScheme draws.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - 20,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawCircle(mItemWidth / 2 + x, mItemHeight + y - mPadding * 5, mPointRadius, mPointPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top - 20,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // A 1 px stroke centered on coordinate 0 would lose half its width outside the canvas.
        // Nudging x or y to 1 keeps the first row's and first column's borders visible.
        if (x == 0) {
            x++;
        }
        if (y == 0) {
            y++;
        }
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, backPaint);
    }
}
