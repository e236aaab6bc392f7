/*
 * Lists the records of one category over this week, this month or this year, measured from the
 * current time. initView reads the category and the window from the arguments and sets up the
 * list. initData queries DbFinancical, hands the rows to DetailAdapter, toggles the empty view and
 * totals the category through AccountUtil.getFinancialGroup. Each EventBus UpdateEvent reruns
 * initData, and registration lasts from initView until onDestroy.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.DetailAdapter;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TypeDetailFragment extends MBaseFragment {
    private MyListView listView;
    private DetailAdapter adapter;
    private LinearLayout emptyView;
    private FinancialInfo mFinancialInfo;
    private int dateType = 0;// 0代表本周，1代表本月，2代表本年
    /**
     * Set to now in initView. Unlike ReportFragment, this fragment reads no date argument.
     */
    private Date currentDate;

    private double typeMoney; // 该分类在所选时间段内的支出或收入合计

    public static TypeDetailFragment newInstance(FinancialInfo info, int dateType) {
        TypeDetailFragment frag = new TypeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("dateType", dateType);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_type_detail;
    }

    @Override
    protected void initView() {
        // The guard matters because registration lasts until onDestroy, while initView runs again
        // whenever the view is rebuilt.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mFinancialInfo = (FinancialInfo) getArguments().getSerializable("info");
        dateType = getArguments().getInt("dateType");
        currentDate = Calendar.getInstance().getTime();
        emptyView = getViewById(R.id.emptyView);
        listView = getViewById(R.id.listView);
        adapter = new DetailAdapter(mContext);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<FinancialInfo> lists = new ArrayList<>();
        if (dateType == 0) {
            // Passes -1 as the type and the category name as the third argument, where
            // ReportFragment passes its own type and null.
            lists = DbFinancical.getWeekList(currentDate, -1, mFinancialInfo.getName());
        } else if (dateType == 1) {
            lists = DbFinancical.getMonthList(currentDate, -1, mFinancialInfo.getName());
        } else if (dateType == 2) {
            lists = DbFinancical.getYearList(currentDate, -1, mFinancialInfo.getName());
        }

        adapter.setList(lists);
        // Visibility is set by hand here, because the list is not given an empty view.
        if (lists == null || lists.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        List<FinancialGroupInfo> financialInfos = AccountUtil.getFinancialGroup(lists);
        typeMoney = 0;
        for (FinancialGroupInfo info : financialInfos) {
            // The category's type picks the column: 0 sums getSpending across the groups, and any
            // other value sums getIncome.
            if (mFinancialInfo.getType() == 0) {
                typeMoney += info.getSpending();
            } else {
                typeMoney += info.getIncome();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        // Delivered on the main thread. It reruns the whole query, so the list and typeMoney
        // follow records changed elsewhere.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
