/*
 * Shows a vertically scrolling list of cards, each with a fixed remote head image, a text and a
 * random background colour. getList builds ten items locally and hands them to initData, which
 * appends them to the adapter, stops the refresh spinner and re-enables load-more. Pull-to-refresh
 * empties the list and calls getList again. Reaching the end of the list calls getList after a
 * one-second delay, so each load-more appends ten more items. onActivityCreated relies on the
 * views found in onCreateView, which the fragment lifecycle always runs first.
 */
package com.lormelia.core.module.anonymous;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class AnonymousFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private int mType = 0;
    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private Context mContext;

    private int page = 0;

    private ItemAdapter mAdapter = null;
    private LinearLayoutManager layoutManager;

    public static AnonymousFragment newInstance(int type) {
        AnonymousFragment fragment = new AnonymousFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle written by newInstance under the key "type"; a fragment
        // built with the plain constructor has null arguments here.
        mType = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // container.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        LinearLayout ll = Tools.getViewById(mView, R.id.root_view);
        ll.setBackgroundResource(android.R.color.transparent);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        mAdapter.openLoadAnimation();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mRecyclerVeiw.addItemDecoration(new RecycleViewDivider(mContext));
        mRecyclerVeiw.setAdapter(mAdapter);
        // The spinner is shown and load-more is turned off for the first load, so the end-of-list
        // footer cannot request more while the initial list is being built; initData reverses
        // both.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Passing the RecyclerView lets the adapter watch its scrolling and call
        // onLoadMoreRequested near the end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);

        initEvent();
        getList();
    }

    private void getList() {
        List<AnonymousInfo> infos = new ArrayList<>();
        // Exactly ten items per call, and the suffix index restarts at 0 each time, so after two
        // load-mores the list holds 30 items whose suffixes repeat 0 to 9 three times.
        for (int i = 0; i < 10; i++){
            AnonymousInfo anonymousInfo = new AnonymousInfo();
            anonymousInfo.setTxt("地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞" + i);
            anonymousInfo.setBackColor(CoreConstants.getRandomColor());
            infos.add(anonymousInfo);
        }
        initData(infos);
    }

    private void initData(List<AnonymousInfo> infos) {
        // addData appends, so a refresh only replaces the list because onRefresh clears it with
        // setNewData first.
        mAdapter.addData(infos);
        mSwipeRefreshLayout.setRefreshing(false);
        // Resets the load-more footer so the next scroll to the end can trigger another request.
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {

    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while the list is emptied, so the now-short list cannot fire a
        // load-more request during the refresh.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        mAdapter.setNewData(new ArrayList<AnonymousInfo>());
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // A Handler made without a Looper binds to the calling thread's Looper, here the main
        // thread, so getList runs on the UI thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getList();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives each item `space` pixels on the left and bottom, except that positions divisible by 3
     * get no left gap: position 3 gives 3 % 3 = 0, so left is 0, while position 4 gives left =
     * space.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Binds each AnonymousInfo to the anonymous_list_item layout: head image, text and the item's
     * stored background colour.
     */
    class ItemAdapter extends BaseQuickAdapter<AnonymousInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.anonymous_list_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AnonymousInfo item) {
            ImageView imageView = helper.getView(R.id.iv_head);
            // Every row loads the same fixed remote image into iv_head, whatever the item.
            GlideUtils.loadImageCache(mContext, "https://wx4.sinaimg.cn/mw690/47644b1aly1fnac1xelhzj21400qo435.jpg", imageView);

            String t = item.getTxt();
            helper.setText(R.id.tv_txt, t);

            LinearLayout rootView = helper.getView(R.id.root_view);
            // The colour is picked once per item in getList, so a row keeps its colour when it is
            // rebound.
            rootView.setBackgroundColor(item.getBackColor());
        }
    }
}
