/*
 * Shows a card listing solar-term entries under the title for the twenty-four solar terms.
 * initData takes the term list from Constants, keeps its first four entries and hands them to the
 * inner HolidayAdapter. The adapter's row binding fills each entry's name, icon, lunar date and a
 * day-distance label. Tapping the card or its more link opens the reminder list for the holiday
 * type, and tapping a row opens FestivalActivity with that entry's name. The adapter shares one
 * Calendar across rows and resets it for each bound item.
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
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardJieQiView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_title, tv_more;
    private MyListView mListView;

    public CardJieQiView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CardJieQiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_holiday, null);
        addView(mRootView);
        tv_title = Tools.getViewById(mRootView, R.id.tv_title);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        mListView = mRootView.findViewById(R.id.mListView);
        tv_title.setText("二十四节气");
        initEvent();
        initData();
    }

    private void initEvent() {
        // The card and the more link lead to the same reminder list, filtered by the holiday
        // remind type.
        mRootView.setOnClickListener(v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));
        tv_more.setOnClickListener(v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Holiday.getType()));
    }

    private void initData() {
        List<HolidayInfo> lists = Constants.getJieQiList(mContext);
        List<HolidayInfo> tempLists = new ArrayList<>();
        // Entries are copied only when the list has more than four. A null list, or one with four
        // or fewer entries, leaves tempLists empty, so no rows are shown. With ten entries,
        // indexes 0 to 3 are shown.
        if (lists != null && lists.size() > 4) {
            for (int i = 0; i < 4; i++) {
                tempLists.add(lists.get(i));
            }
        }
        // A fresh adapter is set on each call, which replaces any earlier rows.
        HolidayAdapter mAdapter = new HolidayAdapter(mContext);
        mAdapter.setList(tempLists);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Row adapter for HolidayInfo items. getCommonView binds every row through bind24Festivals.
     */
    class HolidayAdapter extends CommonListAdapter<HolidayInfo> {
        private LunarUtils mLunarUtils;
        private Calendar cal;
        private int mYear, mMonth, mDay;

        public HolidayAdapter(Context context) {
            super(context);
            this.mContext = context;
            // The inherited mLayoutId picks the solar-term row layout that is inflated for each
            // item.
            mLayoutId = R.layout.common_card_holiday_item_jieqi;
            mLunarUtils = new LunarUtils();
            // Today's year, month and day are captured once at construction. The month is shifted
            // by one because Calendar months start at 0, so March reads 3.
            cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH) + 1;
            mDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public void getCommonView(ViewHolder holder, HolidayInfo item, int position) {
            bind24Festivals(holder, item);
        }

        private void bindHoliday(ViewHolder holder, HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            holder.setText(R.id.item_txt2, "假期:" + item.getHoliday().toString());
            holder.setVisible(R.id.item_txt2, true);
            boolean noWork = item.getWork().toString().equals("");
            holder.setVisible(R.id.item_txt3, !noWork);
            if (!noWork) {
                holder.setText(R.id.item_txt3, "调休:" + item.getWork().toString());
            }
            holder.setText(R.id.item_interval_day, "共" + item.getIntervalDay() + "天");
            holder.setTextColor(R.id.item_interval_day, Color.parseColor("#ff7049"));
            String[] date = item.getGregorianDate().split("-");
            String lunarDate = mLunarUtils.getLunarMonthDayString(mYear, Integer.parseInt(date[0]), Integer.parseInt(date[1]));
            String week = mLunarUtils.getWeekByDateString(mYear, Integer.parseInt(date[0]), Integer.parseInt(date[1]));
            String day = date[0] + "月" + date[1] + "日";
            holder.setText(R.id.item_txt, "农历" + lunarDate);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_date, day);
        }

        //节气
        private void bind24Festivals(ViewHolder holder, final HolidayInfo item) {
            holder.setText(R.id.item_name, item.getName());
            holder.setImageResource(R.id.iv_icon, item.getResId());
            // The entry's holiday value is its date as text. It is parsed into the shared cal,
            // overwriting the previous row's date, to give the year, month and day for the lunar
            // conversion.
            String date = item.getHoliday().toString();
            cal.setTime(TimeUtils.getDate(date));
            int _mYear = cal.get(Calendar.YEAR);
            int _mMonth = cal.get(Calendar.MONTH) + 1;
            int _mDay = cal.get(Calendar.DAY_OF_MONTH);
            holder.setText(R.id.item_txt, "农历:" + mLunarUtils.getTranslateLunarString(_mYear, _mMonth, _mDay));
            // The day count from TimeUtils sets the label. A positive count reads 距离N天, and a
            // negative one is made positive and reads 已过N天, so -3 gives 已过3天. Zero reads 今天.
            int intervalDay = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(date));
            String spaceTimeStr = "距离" + intervalDay + "天";
            if (intervalDay < 0) {
                intervalDay = Math.abs(intervalDay);
                spaceTimeStr = "已过" + intervalDay + "天";
            }
            if (intervalDay == 0) {
                spaceTimeStr = "今天";
            }
            TextView tv = holder.getView(R.id.item_interval_day);
            tv.setText(spaceTimeStr);
            // Passes the label, the day count as text and the accent colour #ff7049 to
            // TextUtils.setTextViewColor. After the sign flip above, the count matches the digits
            // shown, such as 3 in 已过3天.
            TextUtils.setTextViewColor(tv, spaceTimeStr, intervalDay + "", Color.parseColor("#ff7049"));
            // Each bind sets a new click listener on the possibly recycled row view, so a reused
            // row opens FestivalActivity for the item it now shows, keyed by that item's name.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    Tools.openActivity(mContext, FestivalActivity.class, bundle);
                }
            });
        }

        private void bindAllFestivals(ViewHolder holder, final HolidayInfo info) {
            holder.setText(R.id.item_name, info.getName());
            String mmdd = TimeUtils.formatDate(info.getHoliday().toString(), "MM月dd日");
            String week = info.getWeek();
            holder.setText(R.id.item_date, mmdd);
            holder.setText(R.id.item_week, week);
            holder.setText(R.id.item_txt, info.getHoliday().toString());
            //距离天数
            String spaceTimeStr = "距离" + info.getIntervalDay() + "天";
            if (info.getIntervalDay() == 0) {
                spaceTimeStr = "今天";
            }
            TextView tv = holder.getView(R.id.item_interval_day);
            tv.setText(spaceTimeStr);
            if (info.getIntervalDay() == 0) {
                TextUtils.setTextViewColor(tv, spaceTimeStr, spaceTimeStr, Color.parseColor("#ff7049"));
            } else {
                TextUtils.setTextViewColor(tv, spaceTimeStr, info.getIntervalDay() + "", Color.parseColor("#ff7049"));
            }
            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("festivalId", info.getFestivalId());//传递传统节日ID
                bundle.putString("name", info.getName());//传递节假日名称
                Tools.openActivity(mContext, FestivalActivity.class, bundle);
            });
        }
    }
}
