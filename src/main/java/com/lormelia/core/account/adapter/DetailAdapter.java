/*
 * Binds one FinancialInfo per row of account_listitem_detail: a type icon, the name, the add time,
 * and a signed amount in its colour. Tapping a row opens that record through AccountUtil.openInfo.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

/**
 * 用于具体对某一类型的详情
 */
public class DetailAdapter extends CommonListAdapter<FinancialInfo> {

    /**
     * Controls whether the add-time text is visible; a change takes effect only on rows bound
     * after the call.
     */
    private boolean showTime = true;

    public DetailAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutId = R.layout.account_listitem_detail;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    @Override
    public void getCommonView(ViewHolder holder, FinancialInfo item, int position) {
        // The icon is chosen from the name and the type together, so one name can show different
        // icons for spending and income.
        holder.setImageResource(R.id.iv_type, AccountUtil.getTypeResId(item.getName(), item.getType()));
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_count, item.getAddTime());
        holder.setVisible(R.id.tv_count, showTime);
        TextView tvMoney = holder.getView(R.id.tv_money);
        String str = AccountUtil.formatPrice(item.getMoney());
        // 设置金额
        if (item.getType() == 0) {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            tvMoney.setText("-" + str);
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            tvMoney.setText("+" + str);
        }
        // 添加点击事件
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.openInfo(mContext,item);
            }
        });
    }
}
