/*
 * Draws month cells for the haibin CalendarView in which a marked day carries two values packed
 * into its scheme string. Each cell shows its day number near the top. On a marked day the lower
 * part holds two coloured bands: the first value followed by 件, then ¥ with the second value.
 * onPreviewHook sets text sizes and the typeface before drawing, onDrawSelected fills the selected
 * cell, and onDrawScheme draws nothing. Every cell gets an outline, drawn red for today.
 */
package com.lormelia.core.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 类描述： 工作日面板
 */
public class WorkUnitMonthView extends MonthView {

    private Paint mBackPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();

    private int mH, mW;//角标宽高
    private int mPadding;
    private Typeface mFont;


    public WorkUnitMonthView(Context context) {
        super(context);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);//没有字的情况下 背景圆形颜色

        mPadding = dipToPx(getContext(), 2);

        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);


        //背景色
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(1);
        mBackPaint.setColor(0x80cfcfcf);


        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(dipToPx(getContext(), 11));
        // Applied to the day-number paints in onPreviewHook.
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");
    }


    /**
     * 自绘文字
     */
    @Override
    protected void onPreviewHook() {
        // Runs before drawing and replaces the library's sizes: 16 dip for day numbers and 12 dip
        // for the lunar paints.
        mCurMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mOtherMonthTextPaint.setTextSize(dipToPx(getContext(), 16));
        mSchemeTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurDayTextPaint.setTextSize(dipToPx(getContext(), 16));
        mCurMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 12));
        mOtherMonthLunarTextPaint.setTextSize(dipToPx(getContext(), 12));

        mCurMonthTextPaint.setTypeface(mFont);
        mOtherMonthTextPaint.setTypeface(mFont);
        mSchemeTextPaint.setTypeface(mFont);
        mCurDayTextPaint.setTypeface(mFont);
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelect) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        // Returns false, so MonthView skips onDrawScheme for a selected marked day; that method
        // draws nothing here anyway.
        return false;
    }


    /**
     * @param canvas      canvas
     * @param calendar    日历日历calendar
     * @param x           日历Card x起点坐标
     * @param y           日历Card y起点坐标
     * @param hasScheme   是否有标记
     * @param isSelected  是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // Moves the day number well above the library baseline; e.g. mItemHeight=120 gives
        // cy=y-20-20=y-40.
        int cy = y - mItemHeight / 6 - 10 - 10;


        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        // Other-month cells use about half opacity (125 of 255).
        if (calendar.isCurrentMonth()) {
            mSchemeBasicPaint.setAlpha(255);
        } else {
            mSchemeBasicPaint.setAlpha(125);
        }
        // mBackPaint is shared across cells, so the colour must be set on every call or the red
        // outline would carry over to later cells.
        if (calendar.isCurrentDay()) {
            mBackPaint.setColor(Color.RED);
        } else {
            mBackPaint.setColor(0x80cfcfcf);
        }

        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint :
                                    mOtherMonthTextPaint);
            // The scheme must hold at least two parts separated by '-'; e.g. "3-120" draws "3件"
            // and "¥120", and with no '-' scheme[1] throws.
            String[] scheme = calendar.getScheme().split("\\-");
            mSchemeBasicPaint.setColor(Color.parseColor("#fdbe01"));
            // setAlpha has to follow setColor, because setColor replaces the alpha too.
            mSchemeBasicPaint.setAlpha(calendar.isCurrentMonth() ? 255 : 125);
            mTextPaint.setColor(Color.parseColor("#d707fb"));
            // E.g. mItemHeight=120, mTextBaseLine=70, y=0: the number sits at 30, this band runs
            // from 50 to 82 with its text at 72, and the next band runs from 82 to 120 with its
            // text at 110.
            canvas.drawRect(x, mTextBaseLine + cy + 20, x + mItemWidth,  mTextBaseLine + y + mItemHeight / 10, mSchemeBasicPaint);
            canvas.drawText(scheme[0] + "件", cx, mTextBaseLine + y + mItemHeight / 10 - 10, mTextPaint);

            mSchemeBasicPaint.setColor(Color.parseColor("#0175b2"));
            mSchemeBasicPaint.setAlpha(calendar.isCurrentMonth() ? 255 : 125);
            mTextPaint.setColor(Color.parseColor("#f1c7c8"));
            canvas.drawRect(x, mTextBaseLine + y + mItemHeight / 10, x + mItemWidth, y + mItemHeight, mSchemeBasicPaint);
            canvas.drawText("¥" + scheme[1], cx, y + mItemHeight - 10, mTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }


        //绘制背景 a、b、c、d四个点，分别对应矩形的四个点
        int a = x == 0 ? 1 : x;
        int b = y == 0 ? 1 : y;
        // Unlike WorkMonthView, the right and bottom edges follow the adjusted a and b, so the
        // first column or row keeps its full width and ends one pixel further out.
        int c = a + mItemWidth;
        int d = b + mItemHeight;
        canvas.drawRect(a, b, c, d, mBackPaint);

    }


    /**
     * 获取 dip 转换为 px
     */
    private static int dipToPx(Context context, float dipValue) {
        // Rounds to the nearest pixel; e.g. 11 dip at density 3 gives 33.5, truncated to 33.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
