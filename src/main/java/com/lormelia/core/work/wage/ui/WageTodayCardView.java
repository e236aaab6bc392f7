/*
 * A card showing today's date, today's overtime and today's leave, read from DbJb and DbQj by
 * year, 1-based month and day. initData runs once in the constructor and again for each
 * WageRefreshEvent, delivered on the main thread. The card is registered with EventBus only while
 * attached, so events posted while it is detached are missed and it keeps its last text.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.db.DbJb;
import com.lormelia.core.work.wage.db.DbQj;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 今日记录: today's overtime and leave, reloaded on each WageRefreshEvent while attached.
 */
public class WageTodayCardView extends LinearLayout {
    private TextView tv_today_date, tv_today_jb, tv_today_qj;

    public WageTodayCardView(Context context) {
        this(context, null);
    }

    public WageTodayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, then added at full width and wrapped height.
        View rootView = View.inflate(context, R.layout.common_module_work_wage_today_card, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv_today_date = rootView.findViewById(R.id.tv_today_date);
        tv_today_jb = rootView.findViewById(R.id.tv_today_jb);
        tv_today_qj = rootView.findViewById(R.id.tv_today_qj);
        initData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because attach can happen more than once, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initData();
    }

    /**
     * Reads the clock on every run, so a refresh after midnight shows the new day.
     */
    private void initData() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March becomes 3 here.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        tv_today_date.setText("今天 " + TimeUtils.formatDate(cal.getTime()) + " " + TimeUtils.getWeekOfDate(cal.getTime()));

        // The result is used without a null check; a day with no record shows up only as a null
        // getItemInfo.
        WageJbInfo jbInfo = DbJb.getInfo(year, month, day);
        WageItemInfo jb = jbInfo.getItemInfo();
        if (jb != null) {
            // Hours and minutes are joined by WageUtils.formatHour, and the money is formatted by
            // StringUtils.decimalFormat.
            tv_today_jb.setText("加班 " + WageUtils.formatHour(jb.getHour(), jb.getMinute()) + "小时  ¥"
                    + StringUtils.decimalFormat(jb.getMoney()));
        } else {
            tv_today_jb.setText("今日未记加班");
        }

        WageQjInfo qjInfo = DbQj.getInfo(year, month, day);
        WageItemInfo qj = qjInfo.getItemInfo();
        // With no leave, the leave row is hidden; the overtime row instead shows a text saying
        // none was recorded.
        if (qj != null) {
            tv_today_qj.setText("请假 " + qj.holiday + " " + WageUtils.formatHour(qj.getHour(), qj.getMinute()) + "小时");
            tv_today_qj.setVisibility(VISIBLE);
        } else {
            tv_today_qj.setVisibility(GONE);
        }
    }
}
