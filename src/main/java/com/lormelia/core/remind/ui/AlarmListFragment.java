/*
 * Lists stored alarms from DbAlarm.getList(0) through AlarmAdapter, with an empty view that opens
 * the add-alarm page. The list is rebuilt on every onResume, so changes made on the add or edit
 * page show when returning. On Android 6.0 and later, it asks the user to grant the overlay
 * permission if it is missing.
 */
package com.lormelia.core.remind.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.AlarmAdapter;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends BaseFragment {
    private ListView mSwipeMenuListView;
    private AlarmAdapter adapter;
    private List<AlarmInfo> mList = new ArrayList<>();
    private TextView emptyText;

    /**
     * When false, the action bar's left icon is not shown.
     */
    public boolean hasAty = true;//能否显示左侧的按钮

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("闹钟");
        mSwipeMenuListView = getViewById(R.id.mSwipeMenuListView);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("添加闹钟");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_alarm, 1);
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
        // the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                showToAppSettingDialog();
            }
        }
    }

    @Override
    protected void initData() {
        initEvent();
        // A transparent 15dp divider plus matching top and bottom padding give spacing between
        // alarm cards.
        int dp15 = ScreenUtils.dp2px(mContext, 15.0F);
        mSwipeMenuListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        mSwipeMenuListView.setDividerHeight(dp15);
        mSwipeMenuListView.setPadding(0, dp15, 0, dp15);
        mSwipeMenuListView.setEmptyView(emptyText);
        // Every call reloads the list and creates a new adapter, so the list always reflects the
        // database.
        mList = DbAlarm.getList(0);
        adapter = new AlarmAdapter(getActivity());
        mSwipeMenuListView.setAdapter(adapter);
        adapter.setList(mList);
    }

    @Override
    public void onResume() {
        // initData runs on every resume, which reloads the alarms and also sets the action-bar
        // buttons and the empty-view click again.
        initData();
        super.onResume();
    }

    private void initEvent() {
        if (hasAty) {
            showLeftIcon();
        }
        showRightButton(R.drawable.ic_fun_add, v -> {
            PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Alarm.getType(), null);
        });
        emptyText.setOnClickListener(v -> {
            PageUtils.goToAddRemind(getActivity(), RemindConstants.RemindType.Alarm.getType(), null);
        });
    }

    private void showToAppSettingDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("悬浮窗权限")
                .setMessage(AppUtils.getAppName(mContext) + "需要使用悬浮窗权限，以便闹钟服务能正常工作")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The "package:" URI points the overlay settings page at this app.
                    Uri uri = Uri.parse("package:" + mContext.getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("关闭", (dialog, which) -> {
                })
                .show();
    }
}
