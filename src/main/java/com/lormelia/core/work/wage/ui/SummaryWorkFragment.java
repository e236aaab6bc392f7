/*
 * Shows one month's overtime statistics. setDate reads the wage settings and the month's overtime
 * records on a background thread. It sums hours and pay for each pay multiple and counts records
 * per shift, then returns to the UI thread to fill the list, the pie chart, the shift grid and the
 * two total texts. initData uses the month from the "date" argument, and onWageRefreshEvent runs
 * initData again so the page follows changes saved elsewhere.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.ShiftAdapter;
import com.lormelia.core.work.wage.WageUtils;
import com.lormelia.core.work.wage.model.SummaryInfo;
import com.lormelia.core.work.wage.model.WageItemInfo;
import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageMoneyInfo;
import com.lormelia.core.work.wage.model.WageMultipleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加班统计
 */
public class SummaryWorkFragment extends BaseFragment {

    private Calendar mCal = null;
    private PieChart mChart;
    private TextView tv_count_1;
    private TextView tv_count_2;
    private MyGridView mGridView;
    private MyListView mListView;
    private ItemAdapter mAdapter;
    private ShiftAdapter sAdapter;

    private int[] noDataColors = new int[]{Color.parseColor("#c6c6c6")};
    private int[] colors = new int[]{Color.parseColor("#0061d6"), Color.parseColor("#f15b40"), Color.parseColor("#ffb026")};
    /**
     * setDate declares locals with these names, so these fields stay at zero.
     */
    private double countMoney = 0;
    private double countHour = 0;
    private int countJbDays = 0;

    public static SummaryWorkFragment newInstance(Date date) {
        SummaryWorkFragment fragment = new SummaryWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_summary_type;
    }

    @Override
    protected void initView() {
        mCal = Calendar.getInstance();
        try {
            // If the argument is missing, the exception is printed and mCal keeps the current
            // time, so the current month is shown.
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart = (PieChart) getViewById(R.id.pieChart);
        tv_count_1 = getViewById(R.id.tv_count_1);
        tv_count_2 = getViewById(R.id.tv_count_2);
        mGridView = getViewById(R.id.mGridView);
        sAdapter = new ShiftAdapter(mContext);
        mGridView.setAdapter(sAdapter);
        mListView = getViewById(R.id.mListView);
        mAdapter = new ItemAdapter(mContext);
        mListView.setAdapter(mAdapter);

        initEvent();
    }

    @Override
    protected void initData() {
        // MONTH counts from 0, so 1 is added to pass a month from 1 to 12.
        setDate(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        // The records are read off the main thread; views are only touched inside runOnUiThread
        // below.
        new Thread(() -> {
            WageMoneyInfo wageMoneyInfo = WageUtils.getWageMoneyInfo();
            List<MenuParamInfo> shiftList = WorkConstants.getShiftList();
            List<WageMultipleInfo> multiples = wageMoneyInfo.getMultiple();
            List<WageJbInfo> jbLists = WageUtils.getWageJbList(year, month);
            List<WageSummaryInfo> lists = new ArrayList<>();
            // One summary row is made per configured multiple, in the same order, so the rows and
            // the chart follow the settings order.
            for (WageMultipleInfo mInfo : multiples) {
                WageSummaryInfo sInfo = new WageSummaryInfo();
                sInfo.title = mInfo.multiple;
                sInfo.info = mInfo;
                sInfo.list = new ArrayList<>();
                lists.add(sInfo);
            }
            // The totals are local to this run, so each refresh starts from zero and never adds
            // onto the previous month's sums.
            double countMoney = 0d;
            double countHour = 0d;
            int countJbDays = 0;
            for (WageJbInfo jbInfo : jbLists) {
                WageItemInfo itemInfo = jbInfo.getItemInfo();
                if (itemInfo != null) {
                    for (WageSummaryInfo sInfo : lists) {
                        // An item adds to each row whose multiple equals its own, e.g. two 1.5x
                        // items of 2h and 3h give that row 5 hours and both incomes added
                        // together.
                        if (itemInfo.getWageMultipleInfo().multiple == sInfo.title) {
                            double hour = WageUtils.formatHour(itemInfo.getHour(), itemInfo.getMinute());
                            sInfo.hour += hour;
                            countHour += hour;
                            sInfo.money += itemInfo.getMoney();
                            countMoney += itemInfo.getMoney();
                        }
                    }
                    // Overtime days count only items of type 0, and each record counts once
                    // whatever its hours.
                    if (itemInfo.type == 0) {
                        countJbDays++;
                    }
                }
            }
            // Each shift starts at zero days; the loop below adds one day for each record whose
            // shift equals the shift key.
            List<SummaryInfo> shiftLists = new ArrayList<>();
            for (MenuParamInfo info : shiftList) {
                SummaryInfo sinfo = new SummaryInfo();
                sinfo.key = (int) info.getValue();
                sinfo.title = info.getName();
                sinfo.day = 0;
                sinfo.color = info.getColor();
                shiftLists.add(sinfo);
            }
            for (WageJbInfo jbInfo : jbLists) {
                WageItemInfo itemInfo = jbInfo.getItemInfo();
                if (itemInfo == null) {
                    continue;
                }
                for (SummaryInfo info : shiftLists) {
                    if (itemInfo.shift == info.key) {
                        info.day += 1;
                    }
                }
            }
            final double totalMoney = countMoney;
            final double totalHour = countHour;
            final int totalJbDays = countJbDays;
            // The fragment may have been closed while this thread ran.
            if (getActivity() == null) {
                return;
            }
            // All results are applied in one UI-thread block so the list, chart and texts change
            // together.
            getActivity().runOnUiThread(() -> {
                mAdapter.setList(lists);
                initMChart(lists, totalMoney);
                sAdapter.setList(shiftLists);
                tv_count_1.setText(StringUtils.decimalFormat(totalHour) + "小时");
                tv_count_2.setText(totalJbDays + "天");
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWageRefreshEvent(WorkEvent.WageRefreshEvent event) {
        initData();
    }

    private void initEvent() {
    }

    private void initMChart(List<WageSummaryInfo> sList, double totalMoney) {
        if (mTypeface != null) {
            mChart.setCenterTextTypeface(mTypeface);
        }
        String str = StringUtils.decimalFormat(totalMoney) + "\n\n总加班收入";
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(str);
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(80);
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Only multiples with positive income become slices, so a multiple with no overtime takes
        // no part of the ring.
        for (int i = 0; i < sList.size(); i++) {
            WageSummaryInfo sInfo = sList.get(i);
            if (sInfo.money > 0) {
                entries.add(new PieEntry((float) sInfo.money, ""));
            }
        }
        // With no income at all, a single placeholder slice keeps the ring visible.
        if (entries.size() == 0) {
            entries.add(new PieEntry(1f, ""));
        }
        PieDataSet sdataSet = new PieDataSet(entries, "");
        // MPAndroidChart reuses the colours in turn when there are more slices than colours.
        if (totalMoney > 0) {
            sdataSet.setColors(colors);
        } else {
            sdataSet.setColors(noDataColors);
        }
        sdataSet.setSliceSpace(2f);
        sdataSet.setValueTextColor(Color.WHITE);
        sdataSet.setValueTextSize(12f);
        PieData tData = new PieData(sdataSet);
        // Transparent value text hides the amounts on the slices; the rows below show them
        // instead.
        tData.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(tData);
        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }

    /**
     * 加班收入统计适配器
     */
    class ItemAdapter extends CommonListAdapter<WageSummaryInfo> {

        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.common_module_work_wage_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, WageSummaryInfo item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_sum_money = holder.getView(R.id.tv_sum_money);
            tv_name.setText(item.title + "");
            holder.setText(R.id.tv_hour_money, StringUtils.decimalFormat(item.info.money) + "元/小时");
            holder.setText(R.id.tv_sum_time, item.hour + "小时");
            holder.setText(R.id.tv_sum_money, "¥" + StringUtils.decimalFormat(item.money));
            // Row i takes colour i, so the colors array needs an entry for each row the list can
            // have.
            int color = colors[position];
            // mutate() gives this row its own copy of the background drawable, so setting its
            // colour leaves rows that share the same background alone.
            GradientDrawable drawable = (GradientDrawable) holder.getView(R.id.layoutLeft).getBackground().mutate();
            drawable.setColor(color);
            tv_sum_money.setTextColor(color);
        }
    }

    /**
     * Totals for one pay multiple: title is the multiple value used to match items in setDate,
     * info holds its hourly rate, and money and hour add up the month's matching items.
     */
    class WageSummaryInfo implements Serializable {
        List<WageJbInfo> list;
        WageMultipleInfo info;
        double title;
        double money;
        double hour;
    }
}
