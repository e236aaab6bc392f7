/*
 * Builds a category report for one type (0 spending, 1 income) over the week, month or year that
 * contains a given date. loadData queries DbFinancical for that window and merges entries with the
 * same name into one row with a count and summed money. It feeds the result to the ReportAdapter
 * list, the pie chart, the record count and the per-day average. The same reload runs on the first
 * data load, on pull-to-refresh, on an EventBus UpdateEvent and on a refresh(type) call from the
 * parent. EventBus registration is tied to the view: it happens in initView and is undone in
 * onDestroyView.
 */
package com.lormelia.core.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.ReportAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends MBaseFragment {

    /**
     * Colours for the pie chart's centre text, read once in initView: zcColor for spending,
     * srColor for income.
     */
    private int zcColor, srColor;

    private ListView listView;
    private ReportAdapter adapter;
    private LinearLayout emptyView;
    private PieChart mChart;

    private TextView tv_consume_count;// 消费笔数
    private TextView tv_consume_title;// 消费笔数
    private TextView tv_average_title;// 平均消费
    private TextView tv_average_count;// 平均消费
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Anchor date whose week, month or year is reported. initView replaces it with the "date"
     * argument or with now.
     */
    private Date currentDate = new Date();

    /**
     * Single grey used for the placeholder slice when there is nothing to chart.
     */
    private int[] noDataColors = new int[]{Color.parseColor("#c6c6c6")};

    private int mType = 0;// mType=0代表支出，mType=1代表收入
    private int dateType = 0; //datetype =0代表本周，datetype =1代表本月，dateype=2代表本年

    /**
     * Without a date argument, initView falls back to the current time.
     */
    public static ReportFragment newInstance(int mType, int datetype) {
        ReportFragment frag = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        bundle.putInt("dateType", datetype);
        frag.setArguments(bundle);
        return frag;
    }

    public static ReportFragment newInstance(int mType, int datetype, Date date) {
        ReportFragment frag = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        bundle.putInt("dateType", datetype);
        bundle.putSerializable("date", date);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report;
    }

    @Override
    protected void initView() {
        // The check avoids a second registration when the view is rebuilt while the fragment
        // object lives on.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // These reads need arguments, so the fragment must be created through newInstance.
        mType = getArguments().getInt("mType");
        dateType = getArguments().getInt("dateType");
        try {
            currentDate = (Date) getArguments().getSerializable("date");
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to now when reading the argument throws or finds no date.
            currentDate = Calendar.getInstance().getTime();
        }
        if (currentDate == null) {
            currentDate = Calendar.getInstance().getTime();
        }

        mChart = (PieChart) getViewById(R.id.pieChart);
        tv_consume_count = (TextView) getViewById(R.id.tv_consume_count);
        tv_average_count = (TextView) getViewById(R.id.tv_average_count);
        tv_consume_title = (TextView) getViewById(R.id.tv_consume_title);
        tv_average_title = (TextView) getViewById(R.id.tv_average_title);
        listView = (ListView) getViewById(R.id.listView);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_container);
        emptyView = (LinearLayout) getViewById(R.id.emptyView);

        zcColor = getResources().getColor(R.color.account_money_zc);
        srColor = getResources().getColor(R.color.account_money_sr);

        // The list shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter = new ReportAdapter(mContext);
        // The adapter is told the type here and again on each refresh(type), so its rows follow
        // mType.
        adapter.setType(mType);
        listView.setAdapter(adapter);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }


    @Override
    public void onDestroyView() {
        // Paired with the registration in initView, so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        // Delivered on the main thread, so loadData can update views directly.
        loadData();
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Only the type changes. dateType and currentDate stay, so the page keeps its window and
     * reloads for the other type.
     */
    public void refresh(int type) {
        this.mType = type;
        adapter.setType(type);
        loadData();
    }

    private void loadData() {
        double countMoney = 0;
        List<FinancialInfo> dbList = new ArrayList<>();

        // A dateType outside 0 to 2 leaves dbList empty, so the page shows zero totals and the
        // grey placeholder chart.
        if (dateType == 0) {
            dbList = DbFinancical.getWeekList(currentDate, mType, null);
        } else if (dateType == 1) {
            dbList = DbFinancical.getMonthList(currentDate, mType, null);
        } else if (dateType == 2) {
            dbList = DbFinancical.getYearList(currentDate, mType, null);
        }

        int countNum = 0;
        List<FinancialInfo> financialInfos = new ArrayList<FinancialInfo>();
        // Grouping by name is linear: the first entry with a name becomes that group's row, and
        // later entries add to it. Example: A 10, B 5, A 3 gives rows A (count 2, money 13) and B
        // (count 1, money 5), with countMoney 18.
        for (FinancialInfo info : dbList) {
            boolean flag = true;
            //返回的名字和分类名字相同
            for (FinancialInfo financialInfo : financialInfos) {
                if (info.getName().equals(financialInfo.getName())) {
                    financialInfo.setCount(financialInfo.getCount() + 1);
                    // This changes the first FinancialInfo of that name, as returned by the query,
                    // rather than a copy.
                    financialInfo.setMoney(financialInfo.getMoney() + info.getMoney());
                    flag = false;
                    break;
                }
            }
            if (flag) {
                info.setCount(1);
                financialInfos.add(info);
            }
            // Adds each entry's own money, so countMoney is the sum over all entries and not over
            // the merged rows.
            countMoney += info.getMoney();
            countNum += info.getCount();
        }
        adapter.setCountMoney(countMoney);
        adapter.setList(financialInfos);
        // Ends the pull-to-refresh spinner, and does nothing visible when loadData was not started
        // by a swipe.
        mSwipeLayout.setRefreshing(false);

        // 初始化图表
        initMChart(financialInfos, countMoney);

        if (mType == 0) {
            tv_consume_title.setText("消费笔数");
            tv_average_title.setText("平均消费");
        } else {
            tv_consume_title.setText("收入笔数");
            tv_average_title.setText("平均收入");
        }

        // Rolling day 1 back by one wraps inside the month to its last day, giving the day count,
        // e.g. 30 for a 30-day month. It uses the month of currentDate.
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.roll(Calendar.DAY_OF_MONTH, -1);

        int dayCount;
        // The divisor depends on the window: 7 days for a week, the real day count of
        // currentDate's month, and a flat 365 for a year. Example: 300 spent in a 30-day month
        // gives an average of 10 per day.
        if (dateType == 0) {
            dayCount = 7;
        } else if (dateType == 1) {
            dayCount = c.get(Calendar.DAY_OF_MONTH);
        } else {
            dayCount = 365;
        }
        double averageCount = countMoney / dayCount;
        tv_average_count.setText("¥" + AccountUtil.formatPrice(averageCount));
        tv_consume_count.setText(countNum + "");
    }

    /**
     * 初始化图表
     *
     * @param lists
     * @param countMoney
     */
    private void initMChart(List<FinancialInfo> lists, double countMoney) {
        //==========================初始化图表
        String centerStr;
        // The centre text is the type label with the formatted countMoney on a second line,
        // coloured by type.
        if (mType == 0) {
            centerStr = "支出\n" + AccountUtil.formatPrice(countMoney);
            mChart.setCenterTextColor(zcColor);
        } else {
            centerStr = "收入\n" + AccountUtil.formatPrice(countMoney);
            mChart.setCenterTextColor(srColor);
        }
        mChart.getDescription().setEnabled(false);

        mChart.setCenterText(centerStr);
        mChart.setCenterTextSize(14);
        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(80);
        // The hole and the transparent circle use the same radius, so no translucent ring shows
        // around the hole.
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        int index = 0;
        // One colour per merged row, in the same order as the entries, taken from the category's
        // type info.
        int[] colors = new int[lists.size()];
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (FinancialInfo info : lists) {
            entries.add(new PieEntry((float) info.getMoney(), ""));
            colors[index++] = AccountUtil.getTypeInfo(info.getName(), info.getType()).getColor();
        }

        //判断是否没有数据
        if (index == 0) {
            // With no rows, a single slice of value 1 draws a full grey ring, so the chart never
            // renders empty.
            entries.add(new PieEntry(1, ""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        if (index > 0) {
            dataSet.setColors(colors);
        } else {
            dataSet.setColors(noDataColors);
        }
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);

        PieData data = new PieData(dataSet);
        // Colour 0 is fully transparent. This hides the slice value labels and overrides the white
        // set on the data set.
        data.setValueTextColor(0);
        mChart.setData(data);
        mChart.invalidate();
    }
}
