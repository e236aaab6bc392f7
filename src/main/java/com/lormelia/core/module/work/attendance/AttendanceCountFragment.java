/*
 * Shows one year's attendance totals per type as a grid of labelled rows and a pie chart. initData
 * reads the year from the shared Calendar and loads that year's records. It adds each record's
 * hours and minutes to the type whose name matches, then feeds the same list to the adapter and to
 * the chart. The previous and next buttons shift the Calendar's year by one and rebuild everything
 * through initData, so mYear always follows cal.
 */
package com.lormelia.core.module.work.attendance;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceCountFragment extends BaseFragment {
    private PieChart mChart;
    private GridView mGridView;
    private TextView tv_date;
    private TextView iv_pre,iv_next;
    private AttendanceAdapter mAdapter;
    /**
     * Holds the displayed year. It is created in initView, which must run before initData reads
     * it.
     */
    private Calendar cal;
    private int mYear;
    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_fragment_count_attendance;
    }

    @Override
    protected void initView() {
        setActionBarTitle("考勤年度统计");
        showLeftIcon();
        tv_date = this.getViewById(R.id.tv_date);
        iv_pre = this.getViewById(R.id.iv_pre);
        iv_next = this.getViewById(R.id.iv_next);
        mChart = this.getViewById(R.id.pieChart);
        mGridView = getViewById(R.id.mGridView);
        mAdapter = new AttendanceAdapter(mContext, 1);
        mGridView.setAdapter(mAdapter);
        cal = Calendar.getInstance();
        initEvent();
    }

    @Override
    protected void initData() {
        mYear = cal.get(Calendar.YEAR);
        tv_date.setText(mYear+"年");
        List<AttendanceInfo> list = DbAttendance.getYearList(mYear);
        List<AttendanceTypeInfo> typeInfos = WorkConstants.getAttendanceType();
        // Records with a null name match no type. Minutes are summed without carrying, so 40 and
        // 50 give 90 minutes, which formatHour later turns into 1.5 extra hours.
        for(AttendanceInfo workInfo : list) {
            for(AttendanceTypeInfo info : typeInfos) {
                if(workInfo.getName()!=null && workInfo.getName().equals(info.getName())) {
                    info.setHours(info.getHours()+workInfo.getHour());
                    info.setMinutes(info.getMinutes()+workInfo.getMinute());
                }
            }
        }
        mAdapter.setList(typeInfos);
        initChart(typeInfos);
    }

    private void initEvent() {
        iv_pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the year field changes; initData then re-reads mYear from cal.
                cal.set(Calendar.YEAR, mYear-1);
                initData();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cal.set(Calendar.YEAR, mYear+1);
                initData();
            }
        });
    }

    private void initChart(List<AttendanceTypeInfo> typeInfos) {
        mChart.setCenterTextColor(CoreAppData.getThemeColor());
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText("年度考勤");
        mChart.setCenterTextSize(14);
        mChart.setHoleRadius(40);
        mChart.setTransparentCircleRadius(50);
        mChart.getLegend().setEnabled(false);
        mChart.setClickable(false);
        // colors is filled in step with values, so slice i takes the color of type i.
        int colors[] = new int[typeInfos.size()];
        int index = 0;
        boolean isSet = false;
        ArrayList<PieEntry> values = new ArrayList<>();
        for(AttendanceTypeInfo info : typeInfos) {
            double totalHour = mAdapter.formatHour(info.getHours(), info.getMinutes());
            values.add(new PieEntry((float)totalHour, ""));
            colors[index] = info.getColor();
            index++;
            if(totalHour>0) isSet=true;
        }
        // When every type totals zero, one extra slice of weight 1 is added so the chart still
        // draws a ring instead of nothing.
        if(!isSet) {
            values.add(new PieEntry(1, ""));
        }
        PieDataSet set = new PieDataSet(values, "");
        set.setColors(colors);
        set.setSliceSpace(2);
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(12);
        PieData data = new PieData(set);
        // Slice values are made invisible; the grid beside the chart shows the numbers.
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);
        mChart.invalidate();
    }
}
