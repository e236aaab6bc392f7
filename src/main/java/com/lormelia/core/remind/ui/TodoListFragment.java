package com.lormelia.core.remind.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ScheduleAdapter;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One tab of TodoFragment: the todos of one state (0 未完成, 1 已完成). The list is read again on
 * resume and whenever a todo changes.
 */
public class TodoListFragment extends BaseFragment {

    private int mState = 0;
    private ListView mListView;
    private TextView emptyText;
    private ScheduleAdapter adapter;

    /**
     * The state goes through the arguments bundle rather than a field, so the fragment framework
     * keeps it when it recreates the fragment.
     */
    public static TodoListFragment newInstance(int state) {
        TodoListFragment fragment = new TodoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_remind_fragment_todo_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            mState = getArguments().getInt("state");
        }
        mListView = getViewById(R.id.mListView);
        emptyText = getViewById(R.id.emptyText);
        // Only the open tab invites adding; the done tab's empty view just reports that nothing is
        // done.
        emptyText.setText(mState == 0 ? "添加待办" : "没有已完成的待办");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty_100, 1);
        if (mState == 0) {
            emptyText.setOnClickListener(v ->
                    PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), null));
        }
        mListView.setEmptyView(emptyText);
        adapter = new ScheduleAdapter(mContext);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setList(DbSchedule.getStateList(mState));
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData dereferences the adapter, which initView creates, so the guard skips the
        // refresh until the views exist.
        if (adapter != null) {
            initData();
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. Events for other reminder types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCalendarEvent(CommonEvent.RefreshCalendarEvent event) {
        if (event.getType() == RemindConstants.RemindType.Todo.getType() && adapter != null) {
            initData();
        }
    }
}
