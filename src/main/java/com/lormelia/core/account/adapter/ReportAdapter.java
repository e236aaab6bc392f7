/*
 * Binds category totals of a report into list rows: each FinancialInfo row carries one category's
 * summed money and record count. The owner supplies the kind and the grand total through setType
 * and setCountMoney before the list is drawn. A row's percentage is its money over that total, the
 * sign and colour of the amount follow the kind, and tapping a row passes the FinancialInfo to
 * TypeDetailActivity under the key "info".
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.TypeDetailActivity;
import com.lormelia.core.account.util.AccountUtil;

/**
 * 报表中按类别汇总的列表: one row per category with its share of the total, record count and sum.
 * A row opens that category's detail.
 */
public class ReportAdapter extends CommonListAdapter<FinancialInfo> {

    private int type = 0;// 0支出 1收入
    private double countMoney = 0;

    public ReportAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_listitem_report;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The total of all rows, the base of each row's percentage.
     */
    public void setCountMoney(double countMoney) {
        this.countMoney = countMoney;
    }

    @Override
    public void getCommonView(ViewHolder holder, FinancialInfo item, int position) {
        holder.setImageResource(R.id.iv_type, AccountUtil.getTypeResId(item.getName(), item.getType()));
        holder.setText(R.id.tv_name, item.getName());
        // A zero total gives 0 instead of dividing by zero; with a total of 200, a row of 50 shows
        // 25%.
        double percent = countMoney > 0 ? item.getMoney() * 100 / countMoney : 0;
        holder.setText(R.id.tv_percent, AccountUtil.formatPrice(percent) + "%");
        holder.setText(R.id.tv_count, item.getCount() + "笔");
        TextView tvMoney = holder.getView(R.id.tv_money);
        String str = AccountUtil.formatPrice(item.getMoney());
        // Only 0 is shown as spending with a minus sign; any other type is shown as income with a
        // plus.
        if (type == 0) {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            tvMoney.setText("-" + str);
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            tvMoney.setText("+" + str);
        }
        // The listener is set on every bind, so a recycled row opens the item it currently shows.
        holder.getConvertView().setOnClickListener(v -> {
            Bundle bd = new Bundle();
            bd.putSerializable("info", item);
            Tools.openActivity(mContext, TypeDetailActivity.class, bd);
        });
    }
}
