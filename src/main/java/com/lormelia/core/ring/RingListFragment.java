/*
 * Shows the rings of one type as a paged, pull-to-refresh list inside a host screen, with the same
 * request and paging flow as RingListActivity. newInstance stores the RingTypeInfo in the
 * arguments, onCreate reads it back, onCreateView builds the views, and onActivityCreated creates
 * the adapter and starts the first refresh. page and mRefreshCount are shared by every request:
 * responses from before the latest refresh are dropped, and each accepted page is shown as new
 * data or appended.
 */
package com.lormelia.core.ring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class RingListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
                                            SwipeRefreshLayout.OnRefreshListener{

    private static final String ARG_INFO = "info";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mView;
    private Context mContext;
    private RingListAdapter mAdapter = null;
    private View mEmptyView;//空页面
    private RingTypeInfo mTypeInfo = null;

    /**
     * Next page index; reset by onRefresh and advanced only after a response has been shown, so
     * initData sees the index it is showing.
     */
    private int page = 0;
    private int pageSize = 20;//下载数量
    /**
     * Refresh generation: each request keeps the value it started with, and its callbacks ignore
     * the result once the value has changed.
     */
    private int mRefreshCount = 0;

    /**
     * Puts the type in the arguments rather than a field, so it survives the framework recreating
     * the fragment.
     */
    public static RingListFragment newInstance(RingTypeInfo ringTypeInfo) {
        RingListFragment fragment = new RingListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO,ringTypeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeInfo = (RingTypeInfo) getArguments().getSerializable(ARG_INFO);
        // Opened from the tools grid (FragmentHostActivity) with no type: the first of the home
        // ring types.
        if (mTypeInfo == null) {
            mTypeInfo = ApiRing.HomeTypeList[0];
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied; the framework
        // attaches the returned view.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Not attached here; the adapter shows it when there is no data, and tapping it retries
        // through onRefresh.
        mEmptyView = getLayoutInflater().inflate(
                R.layout.mdroid_common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(view -> onRefresh());//添加点击事件刷新
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getList needs mContext for the network check, so the first onRefresh must come after
        // this assignment.
        mContext = getActivity();
        mAdapter = new RingListAdapter();
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(RingListFragment.this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until initData has shown a first page.
        mAdapter.setEnableLoadMore(false);

        initEvent();
        onRefresh();
    }

    private void getList(){
        //判断网络，没网络直接退出
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
            textView.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // A positive typeId selects the category endpoint, otherwise the rank endpoint keyed by
        // typeToken.
        if(mTypeInfo.typeId > 0){
            getTypeRingList();
        }else {
            getRankRingList();
        }

    }

    private void getTypeRingList() {
        // Snapshot of mRefreshCount at send time.
        final int refresh = mRefreshCount;
        ApiRing.getRing(mTypeInfo.typeId,page,pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> data) {
                if (refresh != mRefreshCount) {
                    return;
                }
                // A null body counts as an empty page, which also turns load-more off.
                if(data == null) {
                    data = new ArrayList<>();
                }
                initData(data);
                // Advanced after initData, which uses page == 0 to choose between replacing and
                // appending.
                page++;
            }

            @Override
            public void onError(int code, String msg) {
                if (refresh != mRefreshCount) {
                    return;
                }
                initError(msg);
            }
        });
    }

    private void getRankRingList() {
        final int refresh = mRefreshCount;
        // Same flow as getTypeRingList, keyed by the type token.
        ApiRing.getRankRing(mTypeInfo.typeToken,page,pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> data) {
                if (refresh != mRefreshCount) {
                    return;
                }
                if(data == null) {
                    data = new ArrayList<>();
                }
                initData(data);
                page++;
            }

            @Override
            public void onError(int code, String msg) {
                if (refresh != mRefreshCount) {
                    return;
                }
                initError(msg);
            }
        });
    }

    /**
     * Ends both loading indicators and shows the empty view; only a non-empty message replaces its
     * text.
     */
    private void initError(String s) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEmptyView(mEmptyView);
        if(s!=null && !s.equals("")){
            TextView emptyView = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyView.setText(s);
        }
    }

    /**
     * With pageSize 20, a page-0 response of 5 rings replaces the list and turns load-more off at
     * once; a full page of 20 keeps it on, so page 1 is requested next.
     */
    private void initData(List<RingInfo> data) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enabled first so the short-page check below can switch it off again.
        mAdapter.setEnableLoadMore(true);
        if (page == 0) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
            mAdapter.loadMoreComplete();
        }
        if (data.size() < pageSize) {
            mAdapter.setEnableLoadMore(false);
        }
    }

    private void initEvent(){
        //下拉刷新绑定事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //适配器item点击事件设置
        mAdapter.setOnItemClickListener((position,object) ->{

        });
    }


    @Override
    public void onRefresh() {
        // Off during a refresh so scrolling cannot request a page while page is being reset.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        // Invalidates every request still in flight, load-more ones included.
        mRefreshCount++;
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Keeps mRefreshCount, so this response is accepted unless a refresh starts meanwhile.
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
