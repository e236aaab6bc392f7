package com.lormelia.core.ui;

import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.model.HolidayInfo;
import com.lormelia.core.utils.FestivalUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * One festival or solar term: its next date, weekday, lunar date and the days until it. Extras
 * "name" and, for a festival of festival.json, "festivalId".
 */
public class FestivalActivity extends BaseActivity {
    private TextView tv_name, tv_date, tv_week, tv_lunar, tv_interval;

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_festival;
    }

    @Override
    protected void initView() {
        String name = getIntent().getStringExtra("name");
        int festivalId = getIntent().getIntExtra("festivalId", 0);
        setActionBarTitle(name);
        showLeftIcon();
        tv_name = getViewById(R.id.tv_name);
        tv_date = getViewById(R.id.tv_date);
        tv_week = getViewById(R.id.tv_week);
        tv_lunar = getViewById(R.id.tv_lunar);
        tv_interval = getViewById(R.id.tv_interval);
        tv_name.setText(name);

        String date = getFestivalDate(name, festivalId);
        if (date == null) {
            return;
        }
        Lunar lunar = Lunar.fromDate(TimeUtils.getDate(date));
        tv_date.setText(TimeUtils.formatDate(date, "yyyy年MM月dd日"));
        tv_week.setText(TimeUtils.getWeekOfDate(date));
        tv_lunar.setText("农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese());
        int days = TimeUtils.getDaysInterval(TimeUtils.getTimeInMillisByDate(date));
        tv_interval.setText(days == 0 ? "就是今天" : "还有" + days + "天");
    }

    /**
     * The next date ("yyyy-MM-dd", today or later) of the festival, else of the solar term of
     * that name; null when neither is known.
     */
    private String getFestivalDate(String name, int festivalId) {
        for (HolidayInfo info : FestivalUtils.getFestivalList(mContext)) {
            if (festivalId > 0 ? info.getFestivalId() == festivalId : info.getName().equals(name)) {
                return info.getHoliday();
            }
        }
        // A lunar year's table holds its own terms; next year's table gives the terms already past.
        Solar today = Solar.fromDate(TimeUtils.getDate(TimeUtils.getDate()));
        Solar found = null;
        for (int i = 0; i < 2; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, i);
            Solar solar = Lunar.fromDate(cal.getTime()).getJieQiTable().get(name);
            if (solar != null && !solar.isBefore(today) && (found == null || solar.isBefore(found))) {
                found = solar;
            }
        }
        return found == null ? null : found.toYmd();
    }
}
