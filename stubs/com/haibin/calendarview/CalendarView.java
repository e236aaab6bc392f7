// Stand-in for the haibin CalendarView 3.x (com.haibin.calendarview) CalendarView: a week bar over
// a ViewPager of month pages (1900 to 2099), with day selection, marks (schemes), today, paging and
// the select / long-click / month-change listeners. The month page class is named in the layout:
//   app:month_view="com.lormelia.core.calendar.WorkMonthView"   (default: DefaultMonthView)
//   app:calendar_height="56dp"                                   (height of one row of days)
// (attrs of the declare-styleable CalendarView in res/values/stub_calendarview.xml).
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

/**
 * Lays out only a week bar over a pager of month pages, in a vertical LinearLayout. The library's
 * CalendarView is a FrameLayout that also holds week and year views, and this stub has neither.
 */
public class CalendarView extends LinearLayout {

    /**
     * The year range is fixed at 1900 to 2099 here. The library's CalendarView can take its range
     * from the min_year and max_year layout attributes.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;
    private static final String WEEK_NAMES = "日一二三四五六";

    private final ViewPager mPager;
    private final WeekBar mWeekBar;
    private Class<?> mMonthViewClass = DefaultMonthView.class;
    private int mItemHeight;
    private int mWeekStart = java.util.Calendar.SUNDAY;

    private Calendar mToday;
    private Calendar mSelected;
    private volatile Map<String, Calendar> mSchemes;

    private OnCalendarSelectListener mSelectListener;
    private OnCalendarLongClickListener mLongClickListener;
    private boolean mPreventLongPressedSelected;
    private OnMonthChangeListener mMonthChangeListener;

    public interface OnCalendarSelectListener {
        /**
         * A day outside the range of the calendar was tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * A day was selected: by a tap (isClick true), or by paging or scrolling to it.
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        /**
         * The page now shows year/month (1 to 12).
         */
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = dp(56);
        readAttrs(context, attrs);

        mWeekBar = new WeekBar(context);
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32)));
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight * 6));

        mToday = createDay(nowYear(), nowMonth(), nowDay());
        mSelected = createDay(mToday.getYear(), mToday.getMonth(), mToday.getDay());
        mPager.setAdapter(new MonthAdapter());
        mPager.setCurrentItem(position(mToday.getYear(), mToday.getMonth()), false);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthSelected(position);
            }
        });
    }

    /**
     * Reads app:month_view and app:calendar_height, looked up by name so this class needs no R.
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Only these two attributes are read. The library's CalendarView also takes its week
        // start, year range, colours and other options from its layout attributes, and this stub
        // ignores all of them.
        int monthViewAttr = getResources().getIdentifier("month_view", "attr", context.getPackageName());
        int heightAttr = getResources().getIdentifier("calendar_height", "attr", context.getPackageName());
        if (monthViewAttr == 0 || heightAttr == 0) {
            return;
        }
        boolean ordered = monthViewAttr < heightAttr;
        int[] ids = ordered ? new int[]{monthViewAttr, heightAttr} : new int[]{heightAttr, monthViewAttr};
        TypedArray array = context.obtainStyledAttributes(attrs, ids);
        String monthView = array.getString(ordered ? 0 : 1);
        mItemHeight = array.getDimensionPixelSize(ordered ? 1 : 0, mItemHeight);
        array.recycle();
        if (!TextUtils.isEmpty(monthView)) {
            try {
                mMonthViewClass = Class.forName(monthView);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("month_view class not found: " + monthView, e);
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- public API

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * With preventLongPressedSelected a long press only reports the day and leaves the selection.
     */
    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelected) {
        mLongClickListener = listener;
        mPreventLongPressedSelected = preventLongPressedSelected;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    private void setWeekStart(int weekStart) {
        if (mWeekStart == weekStart) {
            return;
        }
        mWeekStart = weekStart;
        mWeekBar.invalidate();
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            if (child instanceof MonthView) {
                MonthView monthView = (MonthView) child;
                monthView.setup(monthView.mYear, monthView.mMonth, mWeekStart);
            }
        }
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /**
     * Re-reads today's date, for when the day has changed while the view was shown.
     */
    public void updateCurrentDate() {
        Calendar now = createDay(nowYear(), nowMonth(), nowDay());
        if (!now.equals(mToday)) {
            now.setCurrentDay(true);
            mToday = now;
            update();
        }
    }

    /**
     * Marks by day, keyed by Calendar.toString() (yyyyMMdd). May be called from any thread.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update();
        } else {
            post(this::update);
        }
    }

    /**
     * Redraws the month pages.
     */
    public void update() {
        Map<String, Calendar> schemes = mSchemes;
        mSelected.setCurrentDay(mSelected.equals(mToday));
        mSelected.mergeScheme(schemes != null ? schemes.get(mSelected.toString()) : null);
        for (int i = 0; i < mPager.getChildCount(); i++) {
            mPager.getChildAt(i).invalidate();
        }
    }

    public void scrollToCalendar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        select(year, month, day, false);
    }

    public void scrollToCurrent() {
        select(mToday.getYear(), mToday.getMonth(), mToday.getDay(), false);
    }

    public void scrollToNext() {
        if (mPager.getCurrentItem() + 1 < mPager.getAdapter().getCount()) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
        }
    }

    public void scrollToPre() {
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
        }
    }

    // ---------------------------------------------------------------- for MonthView

    int getItemHeight() {
        return mItemHeight;
    }

    Calendar getToday() {
        return mToday;
    }

    Map<String, Calendar> getSchemeMap() {
        return mSchemes;
    }

    void onDayClick(Calendar day) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        select(day.getYear(), day.getMonth(), day.getDay(), true);
    }

    boolean onDayLongClick(Calendar day) {
        if (mLongClickListener == null) {
            return false;
        }
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            mLongClickListener.onCalendarLongClickOutOfRange(day);
            return true;
        }
        Calendar calendar = day;
        if (!mPreventLongPressedSelected) {
            select(day.getYear(), day.getMonth(), day.getDay(), true);
            calendar = mSelected;
        }
        mLongClickListener.onCalendarLongClick(calendar);
        return true;
    }

    // ---------------------------------------------------------------- selection and paging

    /**
     * Selects the day (moving to its month first) and reports it.
     */
    private void select(int year, int month, int day, boolean isClick) {
        mSelected = createDay(year, month, day);
        int position = position(mSelected.getYear(), mSelected.getMonth());
        if (position != mPager.getCurrentItem()) {
            mPager.setCurrentItem(position, false);
        }
        update();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, isClick);
        }
    }

    /**
     * A new month is shown: reports it, then selects today in today's month or else the 1st,
     * unless the selection is already in this month.
     */
    private void onMonthSelected(int position) {
        int year = MIN_YEAR + position / 12;
        int month = position % 12 + 1;
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (mSelected.getYear() == year && mSelected.getMonth() == month) {
            return;
        }
        boolean thisMonth = mToday.getYear() == year && mToday.getMonth() == month;
        mSelected = createDay(year, month, thisMonth ? mToday.getDay() : 1);
        update();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    private static int position(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    /**
     * A day of its own month with today and its marks filled in. Out-of-month values roll over
     * (e.g. February 30 becomes early March).
     */
    private Calendar createDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(mToday == null || calendar.equals(mToday));
        Map<String, Calendar> schemes = mSchemes;
        calendar.mergeScheme(schemes != null ? schemes.get(calendar.toString()) : null);
        return calendar;
    }

    private static int nowYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    private static int nowMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    private static int nowDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    private MonthView newMonthView() {
        try {
            return (MonthView) mMonthViewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create month view " + mMonthViewClass.getName(), e);
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = newMonthView();
            view.mParent = CalendarView.this;
            view.setup(MIN_YEAR + position / 12, position % 12 + 1, mWeekStart);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The row of week day names above the pages.
     */
    private class WeekBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WeekBar(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(0xff666666);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth() / 7f;
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baseLine = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
            for (int i = 0; i < 7; i++) {
                int week = (mWeekStart - 1 + i) % 7;
                canvas.drawText(String.valueOf(WEEK_NAMES.charAt(week)), width * i + width / 2, baseLine, mPaint);
            }
        }
    }
}
