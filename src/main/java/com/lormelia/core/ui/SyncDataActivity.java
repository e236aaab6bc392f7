/*
 * Shows how many records of five kinds (remember, note, schedule, financial, attendance) are
 * stored locally next to how many the server reports for the user, and lets a logged-in user start
 * a full sync. initView registers with EventBus, binds the ten count views, then calls initData to
 * fill them and initEvent to wire the button. A tap checks login, then network, before showing the
 * loading dialog and calling SynUtil.synDataAll. Completion events arrive in onSynComplateEvent,
 * which closes the dialog and refreshes both columns.
 */
package com.lormelia.core.ui;

import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.util.ServerAccountDb;
import com.lormelia.core.bmob.service.ApiAttendance;
import com.lormelia.core.bmob.service.ApiNote;
import com.lormelia.core.bmob.service.ApiRemember;
import com.lormelia.core.bmob.service.ApiSchedule;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.module.work.attendance.DbAttendance;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncDataActivity extends BaseActivity {
    /**
     * Local column: filled synchronously from the local database counts in initData.
     */
    private TextView tv_local_remember, tv_local_note, tv_local_todo, tv_local_wallet, tv_local_attendance;
    /**
     * Cloud column: filled later by the remote count callbacks, one view per request.
     */
    private TextView tv_yun_remember, tv_yun_note, tv_yun_todo, tv_yun_wallet, tv_yun_attendance;
    private MButton btn_syn;
    /**
     * Counts SyncComplateEvent posts since the last sync finished. It goes back to 0 once each of
     * the 5 services that SynUtil.synDataAll starts has posted.
     */
    private int count = 0;// 同步完成事件计数

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_syndata;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus stops delivering completion events to
        // an activity that is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle("同步数据");
        showLeftIcon();
        // 云端数据
        tv_yun_remember = getViewById(R.id.tv_yun_remember);
        tv_yun_note = getViewById(R.id.tv_yun_note);
        tv_yun_todo = getViewById(R.id.tv_yun_todo);
        tv_yun_wallet = getViewById(R.id.tv_yun_wallet);
        tv_yun_attendance = getViewById(R.id.tv_yun_attendance);
        // 本地数据
        tv_local_remember = getViewById(R.id.tv_local_remember);
        tv_local_note = getViewById(R.id.tv_local_note);
        tv_local_todo = getViewById(R.id.tv_local_todo);
        tv_local_wallet = getViewById(R.id.tv_local_wallet);
        tv_local_attendance = getViewById(R.id.tv_local_attendance);

        btn_syn = getViewById(R.id.btn_syn);
        btn_syn.setNormalBackgroundColor(CoreAppData.getThemeColor());
        // Must run after every view above is bound, because initData writes into them at once.
        initData();
        initEvent();
    }

    /**
     * Delivered on the main thread, so views and the dialog can be touched directly. The loading
     * dialog stays open until the fifth event. Then both local and cloud counts are reloaded and
     * the counter starts again from zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynComplateEvent(MDroidEvent.SyncComplateEvent event) {
        count++;
        if (count == 5) {
            closeLoadingDialog();
            MToast.showShort(mContext, "同步完成");
            initData();
            count = 0;
        }
    }

    /**
     * 赋值数据
     */
    private void initData() {
        // Local counts are read on the calling thread before any remote request starts.
        long m_remember = DbRemember.getCountAllSyn();
        long m_note = DbNotes.getCount();
        long m_todo = DbSchedule.getCount();
        long m_account = DbFinancical.getCount();
        long m_attendance = DbAttendance.getCount();

        // Concatenating with an empty string turns the long into text; TextView has no long
        // overload, and its int overload would treat the value as a resource id.
        tv_local_remember.setText(m_remember + "");
        tv_local_note.setText(m_note + "");
        tv_local_todo.setText(m_todo + "");
        tv_local_wallet.setText(m_account + "");
        tv_local_attendance.setText(m_attendance + "");
        // 加载远程数据
        ApiRemember.getUserRememberCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                tv_yun_remember.setText(count + "");
            }

            @Override
            public void onError(int err, String msg) {

            }
        });
        ApiNote.getUserNoteCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                tv_yun_note.setText(count + "");
            }

            @Override
            public void onError(int err, String msg) {

            }
        });
        ApiSchedule.getUserScheduleCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                tv_yun_todo.setText(count + "");
            }

            @Override
            public void onError(int err, String msg) {

            }
        });
        ServerAccountDb.getUserFinancicalCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                tv_yun_wallet.setText(count + "");
            }

            @Override
            public void onError(int err, String msg) {

            }
        });
        ApiAttendance.getUserAttendanceCount(new ApiDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                tv_yun_attendance.setText(count + "");
            }

            @Override
            public void onError(int err, String msg) {

            }
        });
    }

    private void initEvent() {
        btn_syn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the counts in initData, a sync needs a logged-in user; otherwise only a
                // toast is shown.
                if (CoreAppData.isLogin()) {
                    syn();
                } else {
                    MToast.showShort(mContext, "您还未登录");
                }
            }
        });
    }

    private void loginDialog() {
    }

    private void syn() {
        // The loading dialog is shown only when a network is available. It is closed in
        // onSynComplateEvent after the fifth completion event.
        if (NetUtils.isNetworkAvailable(mContext)) {
            showLoadingDialog("正在同步数据...");
            SynUtil.synDataAll(this);
        } else {
            MToast.showShort(mContext, "没有网络连接");
        }
    }
}
