/*
 * Shows financial records grouped by day in an expandable list. Each FinancialGroupInfo is a
 * header showing the day, the weekday and totals, and its inner list holds the FinancialInfo
 * children. Which totals appear in a header depends on the mode set through setIsTypeDetailPage.
 * Tapping a child opens the record; a long press opens a shared delete popup and vibrates.
 * Choosing delete removes the record and posts a FinancicalEvent.UpdateEvent, while this adapter
 * leaves mList unchanged.
 */
package com.lormelia.core.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonExpandListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialGroupInfo;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailExpandAdapter extends CommonExpandListAdapter<FinancialGroupInfo> {

    private boolean showIcon = true;
    private double spendingCount = 0;
    private double incomeCount = 0;
    private int isTypeDetailPage = -1;
    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    public DetailExpandAdapter(Context context) {
        super(context);
        // Starting from an empty list means mList is never null before any data is set.
        this.mList = new ArrayList<>();
        mLayoutGroupId = R.layout.account_listitem_detail_head;
        mLayoutChildId = R.layout.account_listitem_detail;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public double getSpendingCount() {
        return spendingCount;
    }

    public double getIncomeCount() {
        return incomeCount;
    }

    /**
     * 分组头显示方式: -1 支出和收入, 0 仅支出, 其它 仅收入
     */
    public void setIsTypeDetailPage(int isTypeDetailPage) {
        this.isTypeDetailPage = isTypeDetailPage;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group's inner list must be non-null; a null list throws here and in
        // getChildrenCount.
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public void getCommonGroupView(ViewHolder viewHolder, FinancialGroupInfo groupInfo, boolean isExpanded, int groupPosition) {
        // Any "星期" in the weekday text is shortened to "周".
        String week = TimeUtils.getWeekOfDate(groupInfo.getTime()).replace("星期", "周");
        // Characters 8 and 9 are read as the day, so the group time must be a yyyy-MM-dd style
        // string at least ten characters long, otherwise substring throws.
        String day = groupInfo.getTime().substring(8, 10);
        viewHolder.setText(R.id.tv_time, day + "日/" + week);
        String expendStr = "支出: " + AccountUtil.formatPrice(groupInfo.getSpending());
        String incomeStr = "收入: " + AccountUtil.formatPrice(groupInfo.getIncome());
        TextView tvMoney = viewHolder.getView(R.id.tv_money);
        // Mode -1 shows both totals joined by two spaces and passes the income part with the sr
        // colour; mode 0 shows spending only with the zc colour, and any other mode shows income
        // only.
        if (isTypeDetailPage == -1) {
            String content = expendStr + "  " + incomeStr;
            TextUtils.setTextViewColor(tvMoney, content, incomeStr, mContext.getResources().getColor(R.color.account_money_sr));
        } else if (isTypeDetailPage == 0) {
            TextUtils.setTextViewColor(tvMoney, expendStr, expendStr, mContext.getResources().getColor(R.color.account_money_zc));
        } else {
            TextUtils.setTextViewColor(tvMoney, incomeStr, incomeStr, mContext.getResources().getColor(R.color.account_money_sr));
        }
    }

    @Override
    public void getCommonChildView(ViewHolder vh, FinancialGroupInfo groupInfo, boolean isExpanded, int groupPosition, int childPosition) {
        final FinancialInfo item = (FinancialInfo) getChild(groupPosition, childPosition);
        vh.setText(R.id.tv_name, item.getName());
        vh.setImageResource(R.id.iv_type, AccountUtil.getTypeResId(item.getName(), item.getType()));
        vh.setText(R.id.tv_count, item.getMemo());
        // A null or empty memo hides the memo line and any other memo shows it, so a reused row
        // never keeps the visibility left by its previous item.
        if (item.getMemo() == null || item.getMemo().equals("")) {
            vh.setVisible(R.id.tv_count, false);
        } else {
            vh.setVisible(R.id.tv_count, true);
        }
        TextView tvMoney = vh.getView(R.id.tv_money);
        String str = AccountUtil.formatPrice(item.getMoney());
        // Type 0 is spending, shown with a minus sign; any other type is income, shown with a plus
        // sign, each in its own colour.
        if (item.getType() == 0) {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_zc));
            tvMoney.setText("-" + str);
        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.account_money_sr));
            tvMoney.setText("+" + str);
        }
        // 添加点击事件
        vh.getConvertView().setOnClickListener(v -> AccountUtil.openInfo(mContext,item));
        // Returning true consumes the long press, so the click listener above does not also run.
        vh.getConvertView().setOnLongClickListener(view -> {
            showPopupMenuDelete(view, item, groupPosition, childPosition);
            vibrator();
            return true;
        });
    }

    private void vibrator() {
        // The vibrator service is looked up again on each long press, and vibrating needs the
        // VIBRATE permission in the manifest.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }

    /**
     * 显示删除菜单
     */
    private void showPopupMenuDelete(View view, final FinancialInfo item, final int groupPosition, final int childPosition) {
        // The menu entries are built only once: value 1 means delete and value 0 means cancel.
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }
        // The popup is created only once, anchored to the view from the first long press, and then
        // reused for every later row.
        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(view, menuList);
        }
        // The listener is replaced on every call, so it acts on the item that was just
        // long-pressed rather than on the first one.
        mPopupMenuList.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object o) {
                MenuParamInfo info = (MenuParamInfo) o;
                // Only value 1 does anything; choosing cancel does nothing.
                if ((int) info.getValue() == 1) {
                    MToast.showShort(mContext, "成功删除");
                    // Deletes the record, then posts UpdateEvent with code 3 and the item;
                    // refreshing the list is left to whatever handles that event, since mList is
                    // not changed here.
                    item.delete();
                    EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(3,item));
                }
            }
        });
        mPopupMenuList.show();
    }

}
