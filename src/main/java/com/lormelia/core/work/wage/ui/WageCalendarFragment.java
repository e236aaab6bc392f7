/*
 * Shows one pay period of overtime and leave as a month grid with running totals. initData reads
 * the wage settings and sets up two calendars. mCal walks the grid's own dates, and mCurCal picks
 * the month used for the title, the record queries and the server totals. initMonthView builds the
 * cells on the main thread. initMonthData then fills them on a worker thread and posts the sums
 * back, and only after that does initSubsidy ask the server for subsidy and total money. The month
 * arrows, the settings popup and the wage refresh event all rerun this chain.
 */
package com.lormelia.core.work.wage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.api.ApiTotal;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageDateInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WageCalendarFragment extends BaseFragment {
    private WageMoneyInfo mWageMoneyInfo = null;
    private List<WageDateInfo> mList = null;
    private boolean hasWageBase = false;// 是否已经设置工资


    /**
     * Moved to the pay period's first day by initData and initMonthView, so it is also the date
     * that the detail button passes on.
     */
    private Calendar mCal;//显示的日历
    private Calendar mCurCal;//当前的日历
    /**
     * Day of month used by initMonthView to decide whether the period began in the previous month;
     * after a backward shift it holds mCal's day, so when that equals startDay later rebuilds do
     * not shift again.
     */
    private int mDay;
    List<SubsidyItemInfo> kList;
    private List<SubsidyItemInfo> oList;
    List<SubsidyItemInfo> sList;

    //控件
    private MyCalendarView mMyCalendarView;
    private ImageView iv_pre;
    private ImageView iv_next;
    private TextView tv_count_money;
    private TextView tv_count_hour;
    private TextView tv_count_bt_money;
    private TextView tv_count_total_money;

    private PopupMenuWage mPopupMenuWage;
    private WageTodayCardView mWageTodayCardView;
    private XButton btn_detail;

    //求和
    private double countMoney = 0;
    private double countHour = 0;
    private double countBtMoney = 0;
    private double countTotalMoney = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_fragment_calendar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("加班日历");
        showLeftIcon();
        showRightButton("设置", v -> showPopupMenuSet(v));

        mMyCalendarView = (MyCalendarView) getViewById(R.id.mMyCalendarView);
        iv_pre = (ImageView) getViewById(R.id.iv_pre);
        iv_next = (ImageView) getViewById(R.id.iv_next);
        tv_count_money = (TextView) getViewById(R.id.tv_count_money);
        tv_count_hour = (TextView) getViewById(R.id.tv_count_hour);
        tv_count_bt_money = (TextView) getViewById(R.id.tv_count_bt_money);
        tv_count_total_money = (TextView) getViewById(R.id.tv_count_total_money);
        mWageTodayCardView = (WageTodayCardView) getViewById(R.id.mWageTodayCardView);
        btn_detail = (XButton) getViewById(R.id.btn_detail);
        btn_detail.setSolidColor(CoreAppData.getThemeColor());

        initEvent();
    }


    @Override
    protected void initData() {
        mWageMoneyInfo = WageUtils.getWageMoneyInfo();
        if (mWageMoneyInfo != null && mWageMoneyInfo.monthWage > 0 && mWageMoneyInfo.hourWage > 0) {
            hasWageBase = true;
        }

        // Both calendars start from the same date. Then mCal is moved to startDay so the grid
        // begins on the pay day, while mDay keeps the original day for the check in initMonthView.
        mCurCal = TimeUtils.formatCalendarDate(null);
        mCal = TimeUtils.formatCalendarDate(null);
        mDay = mCal.get(Calendar.DAY_OF_MONTH);
        mCal.set(Calendar.DAY_OF_MONTH, mWageMoneyInfo.startDay);
        initTitle();
        initCalendarView();
    }

    private void initTitle() {
        setActionBarTitle(WageUtils.getTitle(mCurCal));
    }

    private void initEvent() {
        // Both calendars step together, so the grid, the title and the loaded records stay on the
        // same month offset.
        iv_pre.setOnClickListener(v -> {
            mCal.add(Calendar.MONTH, -1);

            mCurCal.add(Calendar.MONTH, -1);
            initTitle();
            initCalendarView();
        });
        iv_next.setOnClickListener(v -> {
            mCal.add(Calendar.MONTH, 1);

            mCurCal.add(Calendar.MONTH, 1);
            initTitle();
            initCalendarView();
        });

        mMyCalendarView.setOnDayClickListener(new MyCalendarView.OnDayClickListener() {
            @Override
            public void OnDayClickListener(WageDateInfo item) {
                showPopupMenuAdd(mMyCalendarView, item);
            }
        });

        // Passes mCal, the start of the shown period, which WageDetailListFragment reads as "date"
        // to pick its month.
        btn_detail.setOnClickListener(v->{
            Bundle bundle = new Bundle();
            bundle.putSerializable("date",mCal.getTime());
            Tools.openActivity(mContext, WageDetailActivity.class, bundle);
        });
    }

    /**
     * 初始化日历
     */
    private void initCalendarView() {
        // The grid is built on the main thread. initMonthData then starts a thread for the
        // records, and only that thread touches views, through runOnUiThread.
        initMonthView();
    }

    /**
     * Builds the cells in display order: leading blanks, days startDay to the end of the pay
     * month, days 1 to endDay of the next month, then trailing blanks. Example: startDay 15 in a
     * 31-day month whose 15th is a Wednesday, with endDay 14, gives 17 + 14 = 31 days, and 3
     * leading blanks make 34, which is padded to 35.
     */
    private void initMonthView() {
        mList = new ArrayList<>();

        // 从周日开始
        int startWeek = mCal.get(Calendar.DAY_OF_WEEK) - 1;

        int countDay = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;

        // When the reference day is before the pay day, the period began last month. mCal moves
        // back one month and is not moved forward again, and every value above is recomputed for
        // it. startWeek (Sunday 0 to Saturday 6) is the number of blank cells before the first
        // day.
        if (mWageMoneyInfo.startDay > mDay) {// 发薪日期在后面
            mCal.add(Calendar.MONTH, -1);//获取前一个月
            //从周日开始
            startWeek = mCal.get(Calendar.DAY_OF_WEEK) - 1;
            countDay = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            year = mCal.get(Calendar.YEAR);
            month = mCal.get(Calendar.MONTH) + 1;

            mDay = mCal.get(Calendar.DAY_OF_MONTH);
        }

        //先算一个月份
        for (int k = mWageMoneyInfo.startDay; k <= countDay; k++) {
            WageDateInfo info = new WageDateInfo();
            info.year = year;
            info.month = month;
            info.day = k;
            mList.add(info);
        }

        //下个月
        if (mWageMoneyInfo.startDay > 1) {//发薪日期不是1号，下一个月只需要[1,结束日期]
            // A separate calendar, so stepping to the next month leaves mCal on the period start.
            // endDay is clamped to that month's length, so endDay 31 in a 30-day month gives 30.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mCal.getTime());
            calendar.add(Calendar.MONTH, 1);
            int endDay = Math.min(mWageMoneyInfo.endDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, endDay);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;

            for (int k = 1; k <= endDay; k++) {//[1,结束日期]
                WageDateInfo info = new WageDateInfo();
                info.year = year;
                info.month = month;
                info.day = k;
                mList.add(info);
            }
        }

        // 补全起始位置
        if (startWeek > 0) {
            for (int i = 0; i < startWeek; i++) {
                mList.add(0, new WageDateInfo());
            }
        }

        //补全日历
        if (mList.size() < 35) {//5
            int count = 35 - mList.size();
            for (int i = 0; i < count; i++) {
                mList.add(new WageDateInfo());
            }
        } else if (mList.size() < 42 && mList.size() != 35) {
            int count = 42 - mList.size();
            for (int i = 0; i < count; i++) {
                mList.add(new WageDateInfo());
            }
        }
        initMonthData();
    }

    //初始化日历数据
    private void initMonthData() {
        // The list and the mCurCal month are captured before the thread starts, so a later rebuild
        // that replaces mList cannot change what this thread fills.
        final List<WageDateInfo> list = mList;
        final int year = mCurCal.get(Calendar.YEAR);
        final int month = mCurCal.get(Calendar.MONTH) + 1;
        new Thread(() -> {
            // Totals start from zero in each rebuild, so repeated rebuilds, for example after a
            // wage refresh, do not add up.
            double money = 0;
            double hour = 0;
            List<WageJbInfo> jbList = WageUtils.getWageJbList(year, month);
            List<WageQjInfo> qjList = WageUtils.getWageQjList(year, month);
            for (WageDateInfo info : list) {
                // Padding cells never get a year assigned, so this test skips them.
                if (info.year <= 0)
                    continue;

                // Only the first overtime record for a date is attached and counted in the sums;
                // the leave loop below likewise keeps only the first match.
                for (WageJbInfo job : jbList) {
                    if (info.year == job.year && info.month == job.month && info.day == job.day) {
                        info.jbInfo = job;
                        //统计
                        if (info.jbInfo != null) {
                            WageItemInfo itemInfo = info.jbInfo.getItemInfo();
                            money += itemInfo.getMoney();
                            hour += WageUtils.formatHour(itemInfo.getHour(), itemInfo.getMinute());
                        }
                        break;
                    }
                }

                for (WageQjInfo qj : qjList) {
                    if (info.year == qj.year && info.month == qj.month && info.day == qj.day) {
                        info.qjInfo = qj;
                        break;
                    }
                }
            }

            final double sumMoney = money;
            final double sumHour = hour;
            //更新UI
            // The fragment may have been closed while this thread ran.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // A newer rebuild has replaced the grid; its own thread shows its results.
                if (list != mList) {
                    return;
                }
                // The totals replace the fields rather than add to them. Money goes through
                // decimalFormat, while hours are shown as the raw double.
                countMoney = sumMoney;
                countHour = sumHour;
                // The subsidy request below starts only after the grid is shown, so it runs once
                // for each rebuild that passes the check above.
                mMyCalendarView.setData(list);
                mMyCalendarView.invalidate();

                tv_count_money.setText("¥" + StringUtils.decimalFormat(countMoney));
                tv_count_hour.setText(countHour + "小时");
                //网络请求
                initSubsidy();
            });
        }).start();
    }


    //工资更新的时候重新计算
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        // Rebuilds from the current mCal and mCurCal and does not reread the wage settings; only
        // initData rereads them.
        initCalendarView();
    }

    /**
     * 工资设置: the saved settings take effect at once (pay period, overtime pay).
     */
    private void showPopupMenuSet(View view) {
        PopupMenuWageSet popup = new PopupMenuWageSet(view);
        // After a save, initData rereads the settings and resets both calendars, so any month
        // navigation is dropped.
        popup.setOnPopupWindowClickListener(o -> initData());
        popup.show();
    }

    //点击日期弹出菜单
    private void showPopupMenuAdd(View view, WageDateInfo item) {
        mPopupMenuWage = new PopupMenuWage(view, item);
        mPopupMenuWage.setOnPopupWindowClickListener(o -> {

        });
        mPopupMenuWage.show();
    }

    /***************************补贴************************/

    /**
     * 获取补贴和总额
     */

    private void initSubsidy() {
        // Uses mCurCal's year and 1-based month, the same month as the record queries. On error
        // both labels keep their previous text.
        ApiTotal.totalMonth(mCurCal.get(Calendar.YEAR), mCurCal.get(Calendar.MONTH) + 1, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo wageTotalInfo) {
                tv_count_bt_money.setText("¥" + wageTotalInfo.getSubsidyMoney());
                tv_count_total_money.setText("¥" + wageTotalInfo.getTotalMoney());
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


}
