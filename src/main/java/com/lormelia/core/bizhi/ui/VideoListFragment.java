/*
 * Shows a paged three-column grid of videos for one category id, fetched through
 * `ApiVideo.getVideoList`, with pull-to-refresh and load-more. `newInstance` puts the id in the
 * arguments, and `onCreate` reads it back. `onActivityCreated` builds the adapter with load-more
 * disabled and calls `onRefresh`. Both refresh and load-more go through `getList`, and its
 * callbacks reach `initData` or `initError`. The `page` offset and `requestSeq` counter are shared
 * across these calls to keep appends in order and discard outdated responses.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.adapter.VideoAdapter;
import com.lormelia.core.bizhi.api.ApiVideo;
import com.lormelia.core.bizhi.info.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private VideoAdapter mAdapter = null;
    private View mEmptyView;
    private Context mContext;
    private GridLayoutManager layoutManager;
    private int page = 0;
    /**
     * Each successful response moves the `page` offset by this amount, giving requests at 0, 30,
     * 60 and so on.
     */
    private int pageSize = 30;
    private static final String ARG_PID = "pid";
    /**
     * The category id, an int here, passed in by `VideoListActivity` from the selected category's
     * listid.
     */
    private int pid;
    /**
     * Bumped by every refresh. A callback whose captured value no longer matches returns without
     * touching the list.
     */
    private int requestSeq = 0;

    public VideoListFragment() {
    }

    public static VideoListFragment newInstance(int pid) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PID, pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments Bundle from `newInstance`. Without it, `getArguments()` is null
        // and this line throws.
        pid = getArguments().getInt(ARG_PID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty,
                (ViewGroup) mRecyclerVeiw.getParent(), false);
        // The empty view is shown only after a failure or without network, and tapping it restarts
        // from offset 0.
        mEmptyView.setOnClickListener(v -> onRefresh());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new VideoAdapter();
        mAdapter.hasHead = false;
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewSpaceItemDecoration rvItemDecoration = new RecycleViewSpaceItemDecoration(3, 10, true);
        mRecyclerVeiw.addItemDecoration(rvItemDecoration);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Kept off until the first page is in. `initData` turns it on, and an empty page turns it
        // off again.
        mAdapter.setEnableLoadMore(false);
        initEvent();
        onRefresh();
    }
    private void getList() {
        // Without network it shows the "check network" text, stops the spinner and releases
        // load-more, leaving the offset and counter as they are.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }

        getImgList();
    }
    private void getImgList() {
        final int seq = requestSeq;
        // Captures the current offset, page size and category id at call time. The callbacks run
        // later, after other calls may have changed `page`.
        ApiVideo.getVideoList(pid,page, pageSize, new ApiDataCallback<List<VideoInfo>>() {
            @Override
            public void onSuccess(List<VideoInfo> datas) {
                if (seq != requestSeq) {
                    return;
                }
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                // `initData` needs the offset from before this update to tell a first page
                // (`setNewData`) from a later one (`addData`). Only then does the offset advance,
                // for example from 30 to 60.
                initData(datas);
                page += pageSize;
            }

            @Override
            public void onError(int statusCode, String message) {
                if (seq != requestSeq) {
                    return;
                }
                initError(message);
            }
        });
    }
    /**
     * The offset is not advanced on failure, so the next load-more asks for the same 30 items. The
     * empty view text is replaced only by a non-empty message.
     */
    private void initError(String message) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEmptyView(mEmptyView);
        if (message != null && !message.equals("")) {
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(message);
        }
    }
    /**
     * Every successful response stops the spinner and re-enables load-more. An empty response then
     * disables load-more as the end of the list.
     */
    private void initData(List<VideoInfo> datas) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        //初始化第一页数据是用setNewData,其余翻页用addData
        if (page == 0) {
            mAdapter.setNewData(datas);
        } else {
            mAdapter.addData(datas);
            mAdapter.loadMoreComplete();
        }
        // An empty page is the end of the list: no more load-more requests.
        if (datas.isEmpty()) {
            mAdapter.setEnableLoadMore(false);
        }
    }
    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled before the offset is reset, so a scroll cannot fire a request
        // mixing the old list with the new offset. The counter bump makes any pending response
        // stale.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        requestSeq++;
        page = 0;
        getList();
    }
    @Override
    public void onLoadMoreRequested() {
        // Continues from the current offset and does not invalidate pending requests.
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
