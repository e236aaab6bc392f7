// Stand-in for the haibin CalendarView 3.x (com.haibin.calendarview) MonthView: one page of the
// month calendar, a 7 x 6 grid of days. Subclasses draw each cell through onDrawSelected,
// onDrawScheme and onDrawText with the protected paints; taps and long presses go to the
// CalendarView that holds the page.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    /**
     * Size of one cell in pixels.
     */
    protected int mItemWidth;
    protected int mItemHeight;
    /**
     * Baseline of a centred line of mCurMonthTextPaint text, measured from the top of a cell.
     */
    protected float mTextBaseLine;

    /**
     * The 42 days shown, row by row.
     */
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mYear;
    protected int mMonth;

    CalendarView mParent;
    private float mTouchX, mTouchY;

    public MonthView(Context context) {
        super(context);
        float text = sp(16);
        float lunar = sp(10);
        // The text and fill colours are fixed here. In the library, the month view takes these
        // colours from the attributes set on its CalendarView.
        initPaint(mCurMonthTextPaint, text, 0xff333333);
        initPaint(mOtherMonthTextPaint, text, 0xffcccccc);
        initPaint(mCurDayTextPaint, text, 0xffe53935);
        initPaint(mSelectTextPaint, text, 0xff111111);
        initPaint(mSchemeTextPaint, text, 0xff333333);
        initPaint(mCurMonthLunarTextPaint, lunar, 0xff999999);
        initPaint(mOtherMonthLunarTextPaint, lunar, 0xffdddddd);
        initPaint(mCurDayLunarTextPaint, lunar, 0xffe53935);
        initPaint(mSelectedLunarTextPaint, lunar, 0xff666666);
        initPaint(mSchemeLunarTextPaint, lunar, 0xff999999);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xff03ce90);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50cfcfcf);

        setOnClickListener(v -> {
            Calendar calendar = getIndex();
            if (calendar != null && mParent != null) {
                mParent.onDayClick(calendar);
            }
        });
        setOnLongClickListener(v -> {
            Calendar calendar = getIndex();
            return calendar != null && mParent != null && mParent.onDayLongClick(calendar);
        });
    }

    private static void initPaint(Paint paint, float textSize, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Called before the cells are drawn, to adjust the paints.
     */
    protected void onPreviewHook() {
    }

    /**
     * Draws the selection of the cell at (x, y). Returning true lets onDrawScheme draw too on a
     * selected day with marks.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * Draws the marks of a day that has any.
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /**
     * Draws the day number (and lunar text) of every cell.
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /**
     * Shows the month year/month (1 to 12) with weeks starting on weekStart (java.util.Calendar
     * SUNDAY or MONDAY).
     */
    void setup(int year, int month, int weekStart) {
        mYear = year;
        mMonth = month;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> items = new ArrayList<>(42);
        // Always builds six rows of seven days. The library can instead show only the rows a month
        // needs, chosen by its month_view_show_mode attribute, and this stub has no such choice.
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == month);
            items.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mItems = items;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mParent != null ? mParent.getItemHeight() * 6 : MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = getHeight() / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        Calendar selected = mParent != null ? mParent.getSelectedCalendar() : null;
        Map<String, Calendar> schemes = mParent != null ? mParent.getSchemeMap() : null;
        Calendar today = mParent != null ? mParent.getToday() : null;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            calendar.setCurrentDay(calendar.equals(today));
            calendar.mergeScheme(schemes != null ? schemes.get(calendar.toString()) : null);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xff03ce90);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The day under the last touch, or null.
     */
    private Calendar getIndex() {
        int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        int height = getHeight() / 6;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int col = (int) ((mTouchX - getPaddingLeft()) / width);
        int row = (int) (mTouchY / height);
        if (col < 0 || col > 6 || row < 0 || row > 5 || row * 7 + col >= mItems.size()) {
            return null;
        }
        return mItems.get(row * 7 + col);
    }
}
