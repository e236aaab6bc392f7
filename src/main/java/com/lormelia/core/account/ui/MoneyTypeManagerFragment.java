/*
 * Lists the bookkeeping categories from AccountUtil.getMoneyTypeList in a RecyclerView whose rows
 * can be reordered by dragging, through an ItemTouchHelper. initView registers on EventBus and
 * sets the title and an add button that opens MoneyTypeAddActivity. initData then finds the
 * RecyclerView, builds the adapter and touch helper, and attaches the listeners. The adapter binds
 * each row's name and icon, and its edit flag gates the check run by the delete icon.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.account.R;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialTypeInfo;
import com.lormelia.core.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金额类别管理
 */
public class MoneyTypeManagerFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Starts empty and is replaced by the loaded list in initData before the adapter is built.
     */
    private List<FinancialTypeInfo> list = new ArrayList<>();
    private ItemDragAdapter mAdapter;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set to true once any drag finishes.
     */
    private boolean isDrag = false;
    private boolean isDelete = false;
    private boolean isAdd = false;
    int type = 0;

    /**
     * Puts the category type into the arguments under the "type" key.
     */
    public static MoneyTypeManagerFragment newInstance(int type) {
        MoneyTypeManagerFragment fragment = new MoneyTypeManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_money_type_manager;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle("记账分类");
        showRightButton("添加", v -> Tools.openActivity(mContext, MoneyTypeAddActivity.class));
    }

    @Override
    protected void initData() {
        list = AccountUtil.getMoneyTypeList();
        mRecyclerView = ((RecyclerView) getViewById(R.id.rv_list));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ItemDragAdapter(list);
        // The callback wraps the adapter and the touch helper wraps the callback. The helper must
        // be attached to the RecyclerView and passed to enableDragItem before rows can be dragged.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Swipe directions are START and END, which are horizontal.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mAdapter.enableDragItem(mItemTouchHelper);
        mRecyclerView.setAdapter(mAdapter);
        // initEvent sets listeners on mAdapter, so it must run after the adapter is created.
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
    }

    private void initEvent() {
        mAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                isDrag = true;
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
    }

    class ItemDragAdapter extends BaseItemDraggableAdapter<FinancialTypeInfo, BaseViewHolder> {
        /**
         * Edit-mode flag; setEdit redraws every row so the bindings see the new value.
         */
        private boolean isEdit = false;

        public ItemDragAdapter(List data) {
            super(R.layout.account_money_type_item, data);
        }

        public void setEdit(boolean flag) {
            this.isEdit = flag;
            notifyDataSetChanged();
        }

        public boolean getEdit() {
            return isEdit;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FinancialTypeInfo item) {
            ImageView iv_icon = baseViewHolder.getView(R.id.iv_icon);
            ImageView iv_drag = baseViewHolder.getView(R.id.iv_drag);
            ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
            baseViewHolder.setText(R.id.tv_name, item.getName());
            iv_icon.setImageResource(item.getResId());
            iv_del.setOnClickListener(v -> {
                // In edit mode with at most one category left, a tap on the delete icon only shows
                // a toast.
                if (isEdit && getItemCount() <= 1) {
                    MToast.showShort(mContext, "至少保留一个默认城市");
                }
            });
        }
    }
}
