/*
 * Shows up to five upcoming festivals in a list card, and opens the holiday reminder list when the
 * card or its "more" label is tapped. initView inflates the layout, injects tv_more, looks up the
 * list view, then runs initEvent to attach the click handlers and initData to load festivals from
 * FestivalUtils into HolidayAdapter. Every row is filled by bindAllFestivals, which writes the
 * name, date, weekday and day interval and opens FestivalActivity on tap. bindHoliday and
 * bind24Festivals are two other row formats that read today's date, the LunarUtils helper and the
 * Calendar that the adapter creates in its constructor.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.FestivalActivity;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 节假日控件
 *
 */
public class HolidayView extends FrameLayout {

    private Context mContext;
    private View mRootView;

    /**
     * tv_more is filled by x.view().inject, while mListView is looked up by hand right after
     * injection.
     */
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    private MyListView mListView;

    public HolidayView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public HolidayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_holiday, null);
        this.addView(mRootView);
        x.view().inject(this, mRootView);
        mListView = (MyListView) mRootView.findViewById(R.id.mListView);

        initEvent();

        initData();
    }

    private void initEvent() {

        // The whole card and the "more" label open the same reminder list, filtered by the holiday
        // reminder type.
        mRootView.setOnClickListener(v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));

        tv_more.setOnClickListener(v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));
    }

    private void initData() {
        List<HolidayInfo> list = FestivalUtils.getFestivalList(mContext);
        List<HolidayInfo> festivalList = new ArrayList<>();
        if (list != null) {
            // Keeps at most the first five entries; for 8 festivals only indexes 0 to 4 are shown,
            // and a null list leaves the adapter with an empty list.
            for (int i = 0; i < Math.min(5, list.size()); i++) {
                HolidayInfo fest = list.get(i);
                festivalList.add(fest);
            }
        }

        HolidayAdapter adapter = new HolidayAdapter(mContext);
        adapter.setList(festivalList);
        mListView.setAdapter(adapter);
    }

    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {

        private LunarUtils mLunarUtils;
        private Calendar cal;
        private int mYear, mMonth, mDay;

        public HolidayAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            mLayoutId = R.layout.widget_holiday_item;
            mLunarUtils = new LunarUtils();
            // Today's date is read once when the adapter is created, with Calendar's zero-based
            // month shifted up by one, so rows keep that year even if the view lives past New
            // Year.
            cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH) + 1;
            mDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public void getCommonView(ViewHolder holder, HolidayInfo item, int position) {
            // Each row is bound through bindAllFestivals, so its layout fields and click behaviour
            // come from that method.
            bindAllFestivals(holder, item);
        }

        private void bindHoliday(ViewHolder holder, HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_txt2, "假期:" + item.getHoliday().toString());
            holder.setVisible(R.id.item_txt2, true);
            // An empty work string hides item_txt3, so the makeup-workday line only shows when
            // there is text for it.
            boolean isHide = item.getWork().toString().equals("");
            holder.setVisible(R.id.item_txt3, !isHide);
            if (!isHide)
                holder.setText(R.id.item_txt3, "调休:" + item.getWork().toString());

            holder.setText(R.id.item_interval_day, "共" + item.getIntervalDay() + "天");
            holder.setTextColor(R.id.item_interval_day, Color.parseColor("#ff7049"));

            // The gregorian date is split as month-dash-day; for example "10-01" gives month 10,
            // day 1 and the label "10月01日", with the year taken from the adapter's stored current
            // year.
            String[] dates = item.getGregorianDate().split("-");
            int currYear = mYear;
            int currMonth = Integer.parseInt(dates[0]);
            int currDay = Integer.parseInt(dates[1]);
            String lunarStr = mLunarUtils.getLunarMonthDayString(currYear, currMonth, currDay);
            String weekStr = mLunarUtils.getWeekByDateString(currYear, currMonth, currDay);
            String dateStr = dates[0] + "月" + dates[1] + "日";
            holder.setText(R.id.item_txt, "农历" + lunarStr);
            holder.setText(R.id.item_week, weekStr);
            holder.setText(R.id.item_date, dateStr);
        }

        private void bind24Festivals(ViewHolder holder, HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            String holidayStr = item.getHoliday().toString();
            String weekStr = TimeUtils.getWeekOfDate(holidayStr);
            holder.setText(R.id.item_date, TimeUtils.formatDate(holidayStr, "MM月dd日"));
            holder.setText(R.id.item_week, weekStr);
            // The shared cal field is reset from each row's holiday string before reading its
            // year, month and day, so values from a previous row do not carry over.
            cal.setTime(TimeUtils.getDate(holidayStr));
            int currYear = cal.get(Calendar.YEAR);
            int currMonth = cal.get(Calendar.MONTH) + 1;
            int currDay = cal.get(Calendar.DAY_OF_MONTH);
            holder.setText(R.id.item_txt, "农历:" + mLunarUtils.getTranslateLunarString(currYear, currMonth, currDay));
            long timeInMillis = TimeUtils.getTimeInMillisByDate(holidayStr);
            int daysOfTwo = TimeUtils.getDaysInterval(timeInMillis);
            String intervalDay = "距离" + daysOfTwo + "天";
            // A negative interval means the date is past: -3 becomes "已过3天" with the count 3, and
            // 0 is then replaced by "今天".
            if (daysOfTwo < 0) {
                daysOfTwo = Math.abs(daysOfTwo);
                intervalDay = "已过" + daysOfTwo + "天";
            }
            if (daysOfTwo == 0)
                intervalDay = "今天";
            TextView tv = (TextView) holder.getView(R.id.item_interval_day);
            tv.setText(intervalDay);
            TextUtils.setTextViewColor(tv, intervalDay, daysOfTwo + "", Color.parseColor("#ff7049"));
            // This row format passes only the festival name to FestivalActivity, while
            // bindAllFestivals also passes the festival id.
            holder.getConvertView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, mBundle);
                }
            });
        }

        private void bindAllFestivals(ViewHolder holder, HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            String date = TimeUtils.formatDate(item.getHoliday().toString(), "MM月dd日");
            String week = item.getWeek();
            holder.setText(R.id.item_date, date);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_txt, item.getHoliday().toString());
            // The interval comes from the item itself rather than being computed from today's
            // date, as bind24Festivals does.
            String intervalDay = "距离" + item.getIntervalDay() + "天";
            if (item.getIntervalDay() == 0)
                intervalDay = "今天";
            TextView tv = (TextView) holder.getView(R.id.item_interval_day);
            tv.setText(intervalDay);

            // When the interval is 0 the text is "今天", which has no digits, so the whole text is
            // passed to setTextViewColor in place of the day count.
            if (item.getIntervalDay() == 0) {
                TextUtils.setTextViewColor(tv, intervalDay, intervalDay, Color.parseColor("#ff7049"));
            } else
                TextUtils.setTextViewColor(tv, intervalDay, item.getIntervalDay() + "", Color.parseColor("#ff7049"));
            holder.getConvertView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    // FestivalActivity receives both the festival id and the name in the bundle.
                    mBundle.putInt("festivalId", item.getFestivalId());
                    mBundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, mBundle);
                }
            });
        }

    }

}
