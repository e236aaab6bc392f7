/*
 * A card that shows three fixed periods, each with a start and end month and day and a day count,
 * plus one status line for today. initData runs once from initView. It writes each period into one
 * of three row slots chosen by its name, then works out whether today is before or inside a
 * period. The periods come from getList, whose month and day values are set in code.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardThreeDays extends FrameLayout {
    private View mRootView;
    private Context mContext;
    private TextView tv_title, tv_more;
    private TextView tv_day_name1, tv_day_name2, tv_day_name3;
    private TextView tv_day_date1, tv_day_date2, tv_day_date3;
    private TextView tv_day_limit1, tv_day_limit2, tv_day_limit3;

    public CardThreeDays(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardThreeDays(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_threedays, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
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

        initEvent();
        initData();
    }

    private void initData() {
        List<ThreeDayInfo> list = getList();
        // Today is taken through TimeUtils.formatCalendarDate and then given a fixed year. The
        // loop reuses this same calendar for each start date, so both sides of the interval share
        // one year and differ only in month and day.
        Calendar calendar = TimeUtils.formatCalendarDate(Calendar.getInstance());
        calendar.set(Calendar.YEAR, 2023);

        long today = calendar.getTimeInMillis();
        // If no branch sets it, for example when today is past the end of every period, tv_more is
        // set to this empty text.
        String days = "";
        // Each match overwrites days, and getList runs from the latest period to the earliest, so
        // the earliest period whose branch fires wins. Before all three periods, that is the
        // countdown to the first one. Inside the middle period, the first period's showday is past
        // its count, so the middle period's text stays.
        for (ThreeDayInfo info : list) {
            String datestr = info.startMonth + "-" + info.startDay + " 至 " + info.endMonth + "-" + info.endDay;
            // The row slot is picked by name, not by list position, so reordering getList does not
            // move rows.
            if (info.name.equals("初伏")) {
                tv_day_name1.setText(info.name);
                tv_day_date1.setText(datestr);
                tv_day_limit1.setText(info.count + "天");
            } else if (info.name.equals("中伏")) {
                tv_day_name2.setText(info.name);
                tv_day_date2.setText(datestr);
                tv_day_limit2.setText(info.count + "天");
            } else if (info.name.equals("末伏")) {
                tv_day_name3.setText(info.name);
                tv_day_date3.setText(datestr);
                tv_day_limit3.setText(info.count + "天");
            }

            calendar.set(Calendar.MONTH, info.startMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, info.startDay);
            long time = TimeUtils.formatCalendarDate(calendar).getTimeInMillis();
            int interval = TimeUtils.getDaysInterval(time, today);
            // A negative interval gives a countdown using its absolute value; for example, -3
            // shows 3 days to go.
            if (interval < 0) {
                days = "距离" + info.name + "还有" + Math.abs(interval) + "天";
            } else {
                // Day numbers start at 1, so the start day itself (interval 0) is day 1. With a
                // 10-day period, interval 9 shows day 10, while interval 10 gives 11, which
                // exceeds count, so nothing is set.
                int showday = Math.abs(interval) + 1;
                if (showday <= info.count) {
                    days = info.name + "第" + showday + "天";
                }
            }
        }
        tv_more.setText(days);
    }

    private void initEvent() {

    }

    /**
     * initData's choice of which status text wins depends on this latest-to-earliest order.
     */
    public List<ThreeDayInfo> getList() {
        List<ThreeDayInfo> list = new ArrayList<>();
        list.add(getThreeDayInfo("末伏", 8, 10, 8, 19, 10));
        list.add(getThreeDayInfo("中伏", 7, 21, 8, 9, 20));
        list.add(getThreeDayInfo("初伏", 7, 11, 7, 20, 10));
        return list;
    }

    public ThreeDayInfo getThreeDayInfo(String name, int startMonth, int startDay, int endMonth, int endDay, int count) {
        ThreeDayInfo item = new ThreeDayInfo();
        item.name = name;
        item.startMonth = startMonth;
        item.startDay = startDay;
        item.endMonth = endMonth;
        item.endDay = endDay;
        item.count = count;
        return item;
    }

    class ThreeDayInfo {
        public String name;
        public int startMonth;
        public int startDay;
        public int endMonth;
        public int endDay;
        public int count;
        public int year;
    }
}
