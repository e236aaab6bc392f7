/*
 * Shows the three 伏 periods from a fixed table of month/day ranges, plus a line telling how far
 * today is from, or into, a period. initData runs once from the constructor. It writes each table
 * row into the views chosen by the row's name, then compares today's month and day with each start
 * date. Rows are visited in the order 末伏, 中伏, 初伏, and every match overwrites the status string, so
 * the row checked last wins. When no row matches, the status card is hidden.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 三伏天卡片
 */
public class ThreeDaysView extends FrameLayout {
    private TextView tv_title;
    /**
     * Holds the name, date range and day count for each period. They are filled by name, so the
     * row order in getList does not change which views get which period.
     */
    private TextView tv_day_name1,
            tv_day_date1,
            tv_day_limit1,

    tv_day_name2,
            tv_day_date2,
            tv_day_limit2,

    tv_day_name3,
            tv_day_date3,
            tv_day_limit3,

    tv_more;

    private View mRootView;
    private Context mContext;

    public ThreeDaysView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ThreeDaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_threedays, null);
        addView(mRootView);

        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        tv_day_name1 = mRootView.findViewById(R.id.tv_day_name1);
        tv_day_date1 = mRootView.findViewById(R.id.tv_day_date1);
        tv_day_limit1 = mRootView.findViewById(R.id.tv_day_limit1);

        tv_day_name2 = mRootView.findViewById(R.id.tv_day_name2);
        tv_day_date2 = mRootView.findViewById(R.id.tv_day_date2);
        tv_day_limit2 = mRootView.findViewById(R.id.tv_day_limit2);

        tv_day_name3 = mRootView.findViewById(R.id.tv_day_name3);
        tv_day_date3 = mRootView.findViewById(R.id.tv_day_date3);
        tv_day_limit3 = mRootView.findViewById(R.id.tv_day_limit3);

        initData();
    }

    private void initData() {
        List<ThreeDayInfo> list = getList();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar = TimeUtils.formatCalendarDate(mCalendar);
        // Today's month and day are placed in year 2023. Every start date is later set on this
        // same calendar, so the comparison depends only on month and day.
        mCalendar.set(Calendar.YEAR, 2023);

        //当前时间
        long times = mCalendar.getTimeInMillis();
        // times is read before the loop reuses mCalendar for the start dates, so it stays today's
        // moment. str3fu stays empty unless some row matches.
        String str3fu = "";
        for (ThreeDayInfo day : list) {
            String desStr = day.startMonth + "-" + day.startDay + " 至 " + day.endMonth + "-" + day.endDay;
            if (day.name.equals("初伏")) {
                tv_day_name1.setText(day.name);
                tv_day_date1.setText(desStr);
                tv_day_limit1.setText(day.count + "天");
            } else if (day.name.equals("中伏")) {
                tv_day_name2.setText(day.name);
                tv_day_date2.setText(desStr);
                tv_day_limit2.setText(day.count + "天");
            } else if (day.name.equals("末伏")) {
                tv_day_name3.setText(day.name);
                tv_day_date3.setText(desStr);
                tv_day_limit3.setText(day.count + "天");
            }

            //时间比较
            mCalendar.set(Calendar.MONTH, day.startMonth - 1);
            // Calendar.MONTH is zero-based, hence startMonth - 1. Each row's start date replaces
            // today's month and day on the shared calendar.
            mCalendar.set(Calendar.DAY_OF_MONTH, day.startDay);
            int intervalDay = TimeUtils.getDaysInterval(TimeUtils.formatCalendarDate(mCalendar).getTimeInMillis(), times);
            // The code reads the interval as days elapsed from the start to today. A negative
            // value means the period has not begun, so the wait is shown as its absolute value.
            if (intervalDay < 0) {
                str3fu = "距离" + day.name + "还有" + Math.abs(intervalDay) + "天";
                continue;
            }
            // Gives the day number within the period, with the start day itself as day 1. Worked
            // case, four days after 中伏 starts: 末伏 first sets a wait message. 中伏 gives interval 4
            // and toNow 5, which is within 20, so the text becomes "中伏第5天". 初伏 gives toNow 15,
            // above its count of 10, so that text is kept.
            int toNow = Math.abs(intervalDay) + 1;
            if (toNow <= day.count) {
                str3fu = day.name + "第" + toNow + "天";
            }
        }

        tv_more.setText(str3fu);
        // str3fu is empty only when every row has already started and today is beyond each row's
        // count.
        if (str3fu.equals("")) {
            findViewById(R.id.card_more).setVisibility(GONE);
        }
    }

    public List<ThreeDayInfo> getList() {
        List<ThreeDayInfo> list = new ArrayList<>();
        // Ranges are hard-coded with separate counts. count is not derived from start and end, so
        // both must be edited together.
        list.add(getThreeDayInfo("末伏", 8, 10, 8, 19, 10));
        list.add(getThreeDayInfo("中伏", 7, 21, 8, 9, 20));
        list.add(getThreeDayInfo("初伏", 7, 11, 7, 20, 10));
        return list;
    }

    public ThreeDayInfo getThreeDayInfo(String name, int startM, int startD, int endM, int endD, int count) {
        ThreeDayInfo day = new ThreeDayInfo();
        day.name = name;
        day.startMonth = startM;
        day.startDay = startD;
        day.endMonth = endM;
        day.endDay = endD;
        day.count = count;
        return day;
    }

    class ThreeDayInfo {
        public String name;//初伏，中伏，末伏
        public int year;
        public int startMonth;//开始月份
        public int startDay;//开始日
        public int endMonth;//结束月份
        public int endDay;//结束日
        public int count;//天数
    }
}
