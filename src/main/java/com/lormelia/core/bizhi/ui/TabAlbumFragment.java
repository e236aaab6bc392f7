/*
 * Shows a paged, single-column list of albums fetched from `ApiImage.getAlbumList_Android`, with
 * pull-to-refresh and load-more. `onActivityCreated` sets up the adapter with load-more disabled
 * and starts `onRefresh`, and each request then lands in `initData` or `initError`. A shared
 * `page` offset and `requestSeq` counter keep pages in order and drop answers to requests made
 * before the latest refresh. Tapping a row opens `WallPaperAlbumDetailActivity` with that album in
 * the extras.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class TabAlbumFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlbumAdapter mAdapter = null;
    private View mEmptyView;
    private Context mContext;



    /**
     * An item offset that advances by pageSize after each successful page: 0, 20, 40 and so on. It
     * is reset to 0 by every refresh.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Incremented by `onRefresh`. Callbacks compare it with the value they captured and ignore
     * their result on a mismatch.
     */
    private int requestSeq = 0;



    public TabAlbumFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        // Attached to the adapter only on failure or lack of network. A tap on it refreshes from
        // offset 0.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onRefresh();

            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new AlbumAdapter();
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        RecycleViewSpaceItemDecoration rvItemDecoration = new RecycleViewSpaceItemDecoration(1, 5, false);
        mRecyclerVeiw.addItemDecoration(rvItemDecoration);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until `initData` has a first page, so the list cannot ask for offset
        // 20 before offset 0.
        mAdapter.setEnableLoadMore(false);
        initEvent();
        onRefresh();
        initHead();
    }


    private void getList() {
        // Without network it shows the "check network" text, stops the spinner and releases any
        // load-more, with the offset unchanged.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        getAlbumList();
    }

    private void getAlbumList(){
        final int seq = requestSeq;
        // The album request takes only the offset and page size, with no filter or sort arguments.
        ApiImage.getAlbumList_Android(page, pageSize, new ApiDataCallback<List<AlbumInfo>>() {
            @Override
            public void onSuccess(List<AlbumInfo> datas) {
                if (seq != requestSeq) {
                    return;
                }
                if (datas == null) {
                    datas = new ArrayList<AlbumInfo>();
                }
                // `initData` must see the old offset, because `page == 0` selects `setNewData`
                // over `addData`. The offset only moves afterwards, here from 0 to 20 after the
                // first page.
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
     * Leaves the offset as it was, so a later load-more retries the same items. The empty view
     * text changes only for a non-empty message.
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
     * Albums go to the adapter as they are, without wrapping. A null result has already been
     * replaced by an empty list, so `isEmpty` below is reached safely.
     */
    private void initData(List<AlbumInfo> datas) {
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
        // The order matters: load-more is disabled, the spinner is shown, pending callbacks are
        // invalidated, and the offset is reset before the request goes out.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        requestSeq++;
        page = 0;
        getList();

    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }


    private void initHead() {
    }

    /**
     * Binds each album's cover, name and description to a row. A click passes the whole album
     * under the "info" key to the detail screen.
     */
    class AlbumAdapter extends BaseQuickAdapter<AlbumInfo,BaseViewHolder>{
        public AlbumAdapter(){
            super(R.layout.common_wallpaper_list_item_album);
        }
        @Override
        protected void convert(BaseViewHolder viewHolder, final AlbumInfo info) {
            ImageView iv_thumb = (ImageView) viewHolder.getView(R.id.iv_thumb);
            // `mContext` is the hosting activity, set in `onActivityCreated` before this adapter
            // is created, so it is available when rows are bound.
            Glide.with(mContext).load(info.cover).into(iv_thumb);
            viewHolder.setText(R.id.tv_name, info.name);
            viewHolder.setText(R.id.tv_desc, info.desc);
            viewHolder.getConvertView().setOnClickListener(v -> {
                    Bundle b = new Bundle();
                    b.putSerializable("info", info);
                    Tools.openActivity(mContext, WallPaperAlbumDetailActivity.class, b);
            });
        }
    }

}
