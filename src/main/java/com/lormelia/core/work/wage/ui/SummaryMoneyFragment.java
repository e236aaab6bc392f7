/*
 * Shows one month's income summary and lets the user edit that month's subsidies, deductions and
 * other deductions. initSubsidy loads the month's SubsidyInfo from DbSubsidy into three lists and
 * their adapters, and asks ApiTotal for the month's totals to fill the item views and the pie
 * chart. curYear and curMonth pick the month for every load and save; they come from the "date"
 * argument or from setDate. Each edit or import changes mSubsidyInfo and then calls update(),
 * which saves it, reloads with initSubsidy and posts a WageRefreshEvent. Edits and imports need
 * login, and saving needs a network.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.WorkConstants;
import com.lormelia.core.module.work.WorkEvent;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.work.wage.api.ApiSubsidy;
import com.lormelia.core.work.wage.api.ApiTotal;
import com.lormelia.core.work.wage.db.DbSubsidy;
import com.lormelia.core.work.wage.model.SubsidyInfo;
import com.lormelia.core.work.wage.model.SubsidyItemInfo;
import com.lormelia.core.work.wage.model.WageTotalInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 总收入
 */
public class SummaryMoneyFragment extends BaseFragment{

    /**
     * Donut chart whose centre text shows the month's total income.
     */
    private PieChart mChart;
    private MItemView item_jbsr;
    private MItemView item_gz;
    private MItemView item_jb;
    private MItemView item_bt;
    private MItemView item_kk;
    private MItemView item_kk_other;
    private XButton btn_import;
    private TextView tv_add_subsidies;
    private TextView tv_add_deductions;
    private MyListView BListView;
    private MyListView KListView;
    private MyListView OListView;
    private ItemAdapter bAdapter;
    private ItemAdapter kAdapter;
    private ItemAdapter oAdapter;

    private List<SubsidyItemInfo> sList;
    private List<SubsidyItemInfo> kList;
    private List<SubsidyItemInfo> oList;

    private Calendar mCal = null;

    /**
     * Record for curYear/curMonth; popups and the import write into it, and update() saves it.
     */
    private SubsidyInfo mSubsidyInfo;
    private int curYear;
    private int curMonth;

    private PopupMenuSubsidy mPopupMenuSubsidy;

    /**
     * Grey is used when the month's total is not positive; otherwise the chart uses colors.
     */
    private int[] noDataColors = new int[]{Color.parseColor("#c6c6c6")};
    private int[] colors = new int[]{Color.parseColor("#f15b40"), Color.parseColor("#f15b40"), Color.parseColor("#ffb026")};

    /**
     * The date goes into the arguments under "date", and initView reads it back from there to set
     * curYear and curMonth.
     */
    public static SummaryMoneyFragment newInstance(Date date) {
        SummaryMoneyFragment fragment = new SummaryMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_module_work_wage_summary_month;
    }

    @Override
    protected void initView() {
        mCal = Calendar.getInstance();
        try {
            // If the argument is missing or is not a Date, the exception is printed and
            // curYear/curMonth keep their earlier values.
            Date date = (Date) getArguments().getSerializable("date");
            mCal.setTime(date);
            curYear = mCal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to store months as 1 to 12.
            curMonth = mCal.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChart = (PieChart) getViewById(R.id.pieChart);
        item_jbsr = getViewById(R.id.item_jbsr);
        item_gz = getViewById(R.id.item_gz);
        item_jb = getViewById(R.id.item_jb);
        item_bt = getViewById(R.id.item_bt);
        item_kk = getViewById(R.id.item_kk);
        item_kk_other = getViewById(R.id.item_kk_other);
        btn_import = getViewById(R.id.btn_import);
        btn_import.setSolidColor(CoreAppData.getThemeColor());
        tv_add_subsidies = getViewById(R.id.tv_add_subsidies);
        tv_add_deductions = getViewById(R.id.tv_add_deductions);
        BListView = getViewById(R.id.BListView);
        KListView = getViewById(R.id.KListView);
        OListView = getViewById(R.id.OListView);
        bAdapter = new ItemAdapter(mContext);
        kAdapter = new ItemAdapter(mContext);
        oAdapter = new ItemAdapter(mContext);
        BListView.setAdapter(bAdapter);
        KListView.setAdapter(kAdapter);
        OListView.setAdapter(oAdapter);
        initEvent();
    }

    @Override
    protected void initData() {
        initSubsidy();
    }

    private void initSubsidy() {
        // The year and month are stamped on the record so that a later add() or update() saves it
        // under the month on screen.
        mSubsidyInfo = DbSubsidy.getInfo(curYear, curMonth);
        mSubsidyInfo.year = curYear;
        mSubsidyInfo.month = curMonth;
        sList = new ArrayList<>();
        kList = new ArrayList<>();
        if (mSubsidyInfo != null) {
            sList = mSubsidyInfo.getSubsidyList();
            kList = mSubsidyInfo.getDeductList();
            oList = mSubsidyInfo.getOtherList();
            // When no "other" items are stored, the WorkConstants defaults are shown instead, so
            // that list is not empty.
            if (oList == null || oList.size() == 0) {
                oList = WorkConstants.getOthers();
            }
        }
        bAdapter.setList(sList);
        kAdapter.setList(kList);
        oAdapter.setList(oList);

        // The totals arrive in a callback, so the item texts and chart change after the local
        // lists are already shown.
        ApiTotal.totalMonth(curYear, curMonth, new ApiDataCallback<WageTotalInfo>() {
            @Override
            public void onSuccess(WageTotalInfo data) {
                item_bt.setSubTitleText(data.getSubsidyMoney());
                item_kk.setSubTitleText(data.getDeductMoney());
                item_kk_other.setSubTitleText(data.getDeductOhterMoney());
                // Basic income is base pay plus overtime pay, e.g. 3000 + 450 shows 3450 in
                // item_jbsr.
                double jbsr = data.basicMoney + data.workMoney;
                item_jbsr.setSubTitleText(StringUtils.decimalFormat(jbsr));
                item_gz.setSubTitleText(data.getBasicMoney());
                item_jb.setSubTitleText(data.getWorkMoney());
                initMChart(data.totalMoney);
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    private void initEvent() {
        tv_add_subsidies.setOnClickListener(v -> showPopupMenuSubsidy(v, 0));
        tv_add_deductions.setOnClickListener(v -> showPopupMenuSubsidy(v, 1));
        btn_import.setOnClickListener(v -> importLastMonth());
    }

    public void setTheme() {
    }

    /**
     * Switches to another month and reloads both the local record and the server totals for it.
     */
    public void setDate(int year, int month) {
        curYear = year;
        curMonth = month;
        initData();
    }

    /**
     * 更新状态及头部信息
     */
    private void update() {
        // Without a network, nothing is saved and the lists are not reloaded.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            MToast.showShort(mContext, "当前无网络");
            return;
        }
        // An id above 0 marks a record that is already stored, so it is updated; any other id
        // means it is added as new.
        if (mSubsidyInfo.id > 0) {
            mSubsidyInfo.update();
        } else {
            mSubsidyInfo.add();
        }
        // Reloading after the save rebuilds all three lists and fetches fresh totals, so the chart
        // matches the saved data.
        initSubsidy();
        // Announces the change with the event type that SummaryWorkFragment's subscriber method
        // handles.
        EventBus.getDefault().post(new WorkEvent.WageRefreshEvent());
    }

    /**
     * 导入上个月补贴与扣款
     */
    private void importLastMonth() {
        // Logged-out users get the login dialog instead of the confirmation.
        if (!CoreAppData.isLogin()) {
            showLoginDialog();
            return;
        }
        String msg = "如果上月有设置过补贴与扣款，则会自动覆盖当前";
        // The dialog is dismissed after every button press, whichever button was chosen.
        showAlertDialog(msg, "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                doImportLastMonth();
            }
            dialog.dismiss();
        });
    }

    /**
     * 导入上个月补贴与扣款
     */
    private void doImportLastMonth() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, curYear);
        // The day is set to 1 before the month changes so a day such as 31 cannot roll the date
        // into the next month.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, curMonth - 1);
        // Going back one month also wraps the year: for curMonth 1, MONTH becomes 0, then 11 of
        // the year before, so the request asks for month 12 of curYear - 1.
        mCalendar.add(Calendar.MONTH, -1);
        ApiSubsidy.getSubsidyInfo(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, new ApiDataCallback<SubsidyInfo>() {
            @Override
            public void onSuccess(SubsidyInfo data) {
                // Only a stored record from last month (id > 0) is copied; otherwise nothing
                // changes and no toast is shown.
                if (data != null && data.id > 0) {
                    // Only the three JSON fields are copied, so the current record keeps its own
                    // id, year and month and update() overwrites this month.
                    mSubsidyInfo.subsidyJson = data.subsidyJson;
                    mSubsidyInfo.deductJson = data.deductJson;
                    mSubsidyInfo.otherJson = data.otherJson;
                    update();
                    MToast.showShort(mContext, "导入成功");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                MToast.showShort(mContext, errMsg);
            }
        });
    }

    /**
     * 显示弹出菜单
     *
     * @param v
     * @param type 0 补贴 1 扣款
     */
    private void showPopupMenuSubsidy(View v, int type) {
        if (!CoreAppData.isLogin()) {
            showLoginDialog();
            return;
        }
        // The popup gets a copy of the list, so the fragment's list stays unchanged until the
        // popup returns a result.
        List<SubsidyItemInfo> lists = new ArrayList<>();
        if (type == 0) {
            lists.addAll(sList);
        } else {
            lists.addAll(kList);
        }
        mPopupMenuSubsidy = new PopupMenuSubsidy(v, type, lists);
        // The returned list replaces the field, the adapter data and the record together, and
        // update() then saves it.
        mPopupMenuSubsidy.setOnPopupWindowClickListener(data -> {
            ArrayList<SubsidyItemInfo> cList = (ArrayList<SubsidyItemInfo>) data;
            if (type == 0) {
                sList = cList;
                bAdapter.setList(cList);
                mSubsidyInfo.setSubsidyList(cList);
            } else {
                kList = cList;
                kAdapter.setList(cList);
                mSubsidyInfo.setDedusctList(cList);
            }
            update();
        });
        mPopupMenuSubsidy.show();
    }

    private void initMChart(double totalMoney) {
        if (mTypeface != null) {
            mChart.setCenterTextTypeface(mTypeface);
        }
        String str = StringUtils.decimalFormat(totalMoney) + "\n\n本月收入";
        mChart.getDescription().setEnabled(false);
        mChart.setCenterText(str);
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(80);
        mChart.setTransparentCircleRadius(80);
        mChart.getLegend().setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // entries is always empty at this point, so the chart draws a single full slice whose
        // colour only shows whether totalMoney is above zero.
        if (entries.size() == 0) {
            entries.add(new PieEntry(1f, ""));
        }
        PieDataSet sdataSet = new PieDataSet(entries, "");
        if (totalMoney > 0) {
            sdataSet.setColors(colors);
        } else {
            sdataSet.setColors(noDataColors);
        }
        sdataSet.setSliceSpace(2f);
        sdataSet.setValueTextColor(Color.WHITE);
        sdataSet.setValueTextSize(12f);
        PieData tData = new PieData(sdataSet);
        // Transparent value text hides the placeholder slice's label.
        tData.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(tData);
        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }

    /**
     * 总收入适配器
     */
    class ItemAdapter extends CommonListAdapter<SubsidyItemInfo> {
        /**
         * One adapter class serves all three lists; each item's type decides which list an edit is
         * written back to.
         */
        private PopupMenuSubsidyMoney mPopupMenuSubsidyMoney;

        public ItemAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.work_total_subsidy_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, SubsidyItemInfo item, int position) {
            MItemView item_subsidy = holder.getView(R.id.item_subsidy);
            item_subsidy.setTitleText(item.name);
            item_subsidy.setSubTitleText(StringUtils.decimalFormat(item.money));
            // position is captured so the click can find the same item in mList and in the typed
            // list.
            holder.setOnClickListener(R.id.layout_item, (v) -> {
                showPopupMenuSubsidyMoney(v, item, position);
            });
        }

        /**
         * 显示输入框
         *
         * @param v
         * @param item
         */
        private void showPopupMenuSubsidyMoney(View v, SubsidyItemInfo item, int position) {
            if (!CoreAppData.isLogin()) {
                showLoginDialog();
                return;
            }
            mPopupMenuSubsidyMoney = new PopupMenuSubsidyMoney(v, item);
            mPopupMenuSubsidyMoney.setOnPopupWindowClickListener(data -> {
               SubsidyItemInfo info = (SubsidyItemInfo) data;
                // The shown row is changed at once; the matching typed list is then changed at the
                // same position and saved.
                mList.get(position).money = info.money;
                notifyDataSetChanged();
                // Type 0 is a subsidy, 1 a deduction and 2 an "other" item; any other type changes
                // only the shown row before update() runs.
                if (item.type == 0) {
                    sList.get(position).money = info.money;
                    mSubsidyInfo.setSubsidyList(sList);
                } else if (item.type == 1) {
                    kList.get(position).money = info.money;
                    mSubsidyInfo.setDedusctList(kList);
                } else if (item.type == 2) {
                    oList.get(position).money = info.money;
                    mSubsidyInfo.setOtherList(oList);
                }
                update();
            });
            mPopupMenuSubsidyMoney.show();
        }
    }
}
