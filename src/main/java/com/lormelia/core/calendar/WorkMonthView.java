/*
 * Draws each day cell of a month grid for the haibin CalendarView. The constructor sets up paints
 * and pixel sizes, and onPreviewHook applies the bundled light typeface and text weights before
 * cells are drawn. For each cell MonthView calls onDrawText, and also onDrawSelected and
 * onDrawScheme for selected or marked days. onDrawText places the day number a fifth of a cell
 * above the library baseline, adds the lunar or festival text when enabled, then outlines the
 * cell. Marked days get a rounded bar in the scheme colour with the scheme text centred in it.
 */
package com.lormelia.core.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dravovo.mdroid.tools.PrefsUtil;

/**
 * 类描述： 工作日面板
 */
public class WorkMonthView extends MonthView {
    /**
     * When true, weekend days of the current month use weekend_text_color; with false, every
     * current-month number is black.
     */
    private boolean mParam_WeekendColor = false;
    private boolean mParam_HasLine = true;//是否背景分割间隙线
    private boolean isShowLunar = false;//是否显示农历
    private Paint mBackPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private int month_text_color;
    private Paint mSolarTermTextPaint = new Paint();

    private float mCircleRadius;
    private float mRadio;
    private Paint mCurrentDayPaint = new Paint();
    private Paint mSchemeHolidayWorkTextPaint = new Paint();
    /**
     * Alpha given to other-month day numbers in onPreviewHook; 0 makes them fully transparent, so
     * only days of the shown month are visible.
     */
    private int alpha = 0;
    /**
     * Corner radius of the selection rectangle; it stays 0 while mParam_HasLine is true, so the
     * selection is a square that matches the cell outline.
     */
    private int round = 0;
    /**
     * Vertical shift: the day number moves up by twice this value and the lunar text by once; 0
     * leaves both at their computed baselines.
     */
    int tPadding = 0; //padding

    int weekend_text_color = Color.parseColor("#cd3933");

    public WorkMonthView(Context context) {
        super(context);

        // Loaded once here and applied to the day-number paints in onPreviewHook.
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar_light.ttf");

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(false);


        mSolarTermTextPaint.setColor(0xff369c5a);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeHolidayWorkTextPaint.setAntiAlias(true);
        mSchemeHolidayWorkTextPaint.setStyle(Paint.Style.FILL);
        mSchemeHolidayWorkTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeHolidayWorkTextPaint.setFakeBoldText(false);
        mSchemeHolidayWorkTextPaint.setColor(0xff03ce90);//节假日、工作日文字背景


        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(false);
        mSchemeBasicPaint.setColor(0xff333333);//没有字的情况下 背景圆形颜色


        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0x99cccccc);
        mCurrentDayPaint.setFakeBoldText(false);

        mCircleRadius = dipToPx(getContext(), 7);
        mRadio = dipToPx(getContext(), 6);
        mPadding = dipToPx(getContext(), 3);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Uses mSchemeBasicPaint's metrics at its size at construction time, before onDrawScheme
        // resizes it: half the font box height minus the descent, plus the circle radius and 1
        // dip.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);


        //背景色
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(1);
        mBackPaint.setColor(0x80cfcfcf);


        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        // pointColor already holds its value here, because field initializers run before the
        // constructor body even though the field is declared below.
        mPointPaint.setColor(pointColor);
        mPointRadius = dipToPx(context, 2);


        if (!mParam_HasLine) {
            round = 15;
        }
    }


    private Paint mSchemeBasicPaint = new Paint();
    private float mSchemeBaseLine;
    private Paint mPointPaint = new Paint();
    private int pointColor = 0xffdb5860;
    private float mPointRadius;

    private int mPadding;

    /**
     * 自绘文字
     */
    @Override
    protected void onPreviewHook() {
        // The solar-term paint follows the library's lunar text size, so festival names match
        // ordinary lunar lines.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mCurMonthTextPaint.setFakeBoldText(true);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mSchemeBasicPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(true);
        mSchemeTextPaint.setFakeBoldText(false);

        mCurMonthTextPaint.setTypeface(mFont);
        mOtherMonthTextPaint.setTypeface(mFont);
        mCurDayTextPaint.setTypeface(mFont);
        mSelectTextPaint.setTypeface(mFont);

        mOtherMonthTextPaint.setAlpha(alpha);
    }

    private Typeface mFont;

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelect) {
        mSelectedPaint.setColor(0x55bcbcbc);
        RectF rect = new RectF(x, y, x + mItemWidth, y + mItemHeight);
        // Returning true lets MonthView go on to draw the scheme bar over a selected marked day.
        canvas.drawRoundRect(rect, round, round, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        PrefsUtil.getBoolean("sp_key_switch_holiday", true);

        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        mSchemeTextPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        mSchemeTextPaint.setColor(0xffffffff);
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        // The bar is inset 10 px on each side and ends 12 px above the cell bottom; e.g. y=0,
        // mItemHeight=100, mTextBaseLine=40 gives top 40+10-12=38 and bottom 88.
        RectF rect = new RectF(x + 10, y + mTextBaseLine + mItemHeight / 10 - 12, x + mItemWidth - 10,
                y + mItemHeight - 12);
        canvas.drawRoundRect(rect, 8, 8, mSchemeBasicPaint);

        //居中平移
        Paint.FontMetrics fonts = mSchemeTextPaint.getFontMetrics();
        // Offset from the box centre to the baseline that centres the glyph box; e.g. top=-20,
        // bottom=5 gives 12.5-5=7.5, so the text spans centerY-12.5 to centerY+12.5.
        float baseLine = (fonts.bottom - fonts.top) / 2 - fonts.bottom;

        float baselineext = rect.centerY() + baseLine;

        canvas.drawText(calendar.getScheme(), rect.centerX(), baselineext, mSchemeTextPaint);
    }


    /**
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        final int cy = y + mItemHeight / 2;
        // Raises the day number by a fifth of the cell; e.g. y=200, mItemHeight=100 gives
        // start=180, so the number sits 20 px above the lunar line at mTextBaseLine+y.
        final int start = y - mItemHeight / 5;

        boolean hasToday = calendar.isCurrentDay();
        // Reset on every call because the same paint is shared by all cells, so one weekend cell
        // must not tint the next.
        month_text_color = Color.BLACK;// 默认颜色

        // Today's lunar text always uses the weekend red, whatever mParam_WeekendColor says.
        mCurDayLunarTextPaint.setColor(weekend_text_color);

        //周末色值
        if (calendar.isWeekend() && mParam_WeekendColor) {
            mCurMonthTextPaint.setColor(weekend_text_color);
        } else {
            mCurMonthTextPaint.setColor(month_text_color);//默认色值
        }


        boolean isFestival = false;

        // Any non-empty solar term, Gregorian festival or traditional festival marks the day,
        // which switches its lunar line to the solar-term paint.
        if (!TextUtils.isEmpty(calendar.getSolarTerm())
                || !TextUtils.isEmpty(calendar.getGregorianFestival())
                || !TextUtils.isEmpty(calendar.getTraditionFestival())) {
            //节假日
            isFestival = true;
        }


        // Both branches draw the day number the same way; they differ only in which paint the
        // lunar line uses.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + start - tPadding * 2,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
            // isShowLunar is false, so neither lunar line is drawn with the current settings.
            if (isShowLunar) {
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y - tPadding,
                        isFestival ?
                                mSolarTermTextPaint : mCurMonthLunarTextPaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + start - tPadding * 2,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
            if (isShowLunar) {
                // Today takes priority, then a festival in the current month, then ordinary
                // current-month lunar text; other-month days always use the other-month lunar
                // paint.
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y - tPadding,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ?
                                        isFestival ?
                                                mSolarTermTextPaint : mCurMonthLunarTextPaint :
                                        mOtherMonthLunarTextPaint);
            }
        }


        //绘制背景 a、b、c、d四个点，分别对应矩形的四个点
        if (mParam_HasLine) {
            // A zero edge is moved to 1 px so the 1-px stroke on the first column or row is not
            // half cut off at the canvas edge.
            int a = x == 0 ? 1 : x;
            int b = y == 0 ? 1 : y;
            int c = x + mItemWidth;
            int d = y + mItemHeight;
            canvas.drawRect(a, b, c, d, mBackPaint);
        }

    }

    /**
     * 获取 dip 转换为 px
     */
    private static int dipToPx(Context context, float dipValue) {
        // Rounds to the nearest pixel; e.g. 8 dip at density 2.75 gives 22+0.5=22.5, truncated to
        // 22.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
