/*
 * Shows one bookkeeping record passed in the serializable "info" extra, with buttons to edit it in
 * AccountAddActivity or to delete it after a confirmation dialog. initView registers on EventBus
 * before reading the extra. An UpdateEvent carrying a record replaces item and redraws the views,
 * and deleteData posts such an event itself before finishing. The registration is undone in
 * onDestroy.
 */
package com.lormelia.core.account.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoActivity extends MBaseActivity {
    private FinancialInfo item;
    private ImageView iv_use_type;
    private TextView tv_use_type;
    private TextView tv_type;
    private TextView tv_money;
    private TextView tv_date;
    private TextView tv_memo;
    private TextView tv_edit;
    private TextView tv_delete;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_info;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showLeftIcon();
        setActionBarTitle("详情");
        iv_use_type = getViewById(R.id.iv_use_type);
        tv_use_type = getViewById(R.id.tv_use_type);
        tv_type = getViewById(R.id.tv_type);
        tv_money = getViewById(R.id.tv_money);
        tv_date = getViewById(R.id.tv_date);
        tv_memo = getViewById(R.id.tv_memo);
        tv_edit = getViewById(R.id.tv_edit);
        tv_delete = getViewById(R.id.tv_delete);

        initEvent();

        // Without the extra, item stays null and initData, which dereferences item, is not called.
        if (getIntent().hasExtra("info")) {
            item = (FinancialInfo) getIntent().getSerializableExtra("info");
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        // Events with no object are ignored; any other object must be a FinancialInfo or the cast
        // throws.
        if (event.obj != null) {
            item = (FinancialInfo) event.obj;
            initData();
        }
    }

    private void initData() {
        // Type 0 is labelled as spending and any other type as income, the same split the detail
        // list uses for its totals.
        if (item.getType() == 0) {
            tv_type.setText("支出");
        } else {
            tv_type.setText("收入");
        }
        iv_use_type.setImageResource(item.getResId());
        tv_use_type.setText(item.getName());
        tv_money.setText(StringUtils.decimalFormat(item.getMoney()));
        tv_date.setText(item.getAddTime());
        tv_memo.setText(item.getMemo());
    }

    private void initEvent() {
        tv_edit.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The current item goes to the editor under the same "info" key this activity reads.
            bundle.putSerializable("info", item);
            Tools.openActivity(mContext, AccountAddActivity.class, bundle);
        });

        tv_delete.setOnClickListener(v -> deleteDialog());
    }

    private void deleteDialog() {
        showAlertDialog("确定要删除吗?", "", "", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_NEGATIVE leads to deleteData; the dialog is dismissed whichever
                // button was pressed.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        deleteData();
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private void deleteData() {
        item.delete();
        // The update event carries the deleted item, so subscribers such as the detail list reload
        // before this screen closes.
        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, item));
        finish();
    }
}
