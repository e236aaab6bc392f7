/*
 * Shows a paged three-column grid of wallpaper images inside a pull-to-refresh list, loaded from
 * one of three `ApiImage` sources picked by the `channel` argument. `newInstance` stores channel,
 * pid and sort order in the fragment arguments, and `onCreate` reads them back.
 * `onActivityCreated` builds the adapter and triggers the first `onRefresh`. `onRefresh` and
 * `onLoadMoreRequested` both go through `getList`, whose callbacks feed `initData` or `initError`.
 * The shared `page` offset and `requestSeq` counter tie each response to the request that caused
 * it. The `page == 0` check in `initData` decides whether a response replaces the list or is
 * appended to it.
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
import com.lormelia.core.bizhi.adapter.WallPaperAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.SectionImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WallPaperAdapter mAdapter = null;
    private List<SectionImageInfo> mList = new ArrayList<SectionImageInfo>();
    private View mEmptyView;
    private Context mContext;

    private GridLayoutManager layoutManager;

    private int orderBy=0;
    /**
     * Holds an item offset, not a page number. A refresh sets it to 0, and each successful Android
     * or Hori response then adds pageSize (27), giving offsets 0, 27, 54 and so on. For channel 2
     * it grows by the number of items actually returned.
     */
    private int page = 0;
    private int pageSize = 27;
    /**
     * Each `onRefresh` increments this counter. Every request captures the value when it starts,
     * and its callbacks return early if the counter has since changed. Responses to requests made
     * before the latest refresh are therefore dropped instead of mixing into the new list.
     */
    private int requestSeq = 0;

    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_PID = "pid";
    private static final String ARG_ORDER = "orderby";
    private int channel;
    private String pid;

    public ImageListFragment() {
    }

    /**
     * The values go into the fragment arguments rather than fields, so they are still there when
     * the system recreates the fragment and `onCreate` reads them again.
     */
    public static ImageListFragment newInstance(int channel, String pid,int order) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL, channel);
        args.putString(ARG_PID, pid);
        args.putInt(ARG_ORDER,order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments Bundle exists, so the fragment must be created through
        // `newInstance`. With the empty constructor alone, `getArguments()` returns null and this
        // line throws.
        channel = getArguments().getInt(ARG_CHANNEL);
        pid = getArguments().getString(ARG_PID);
        orderBy = getArguments().getInt(ARG_ORDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) Tools.getViewById(mView, R.id.rv_list);
        // The empty view is inflated here but only handed to the adapter on an error, on a lack of
        // network, or on an empty 360 result. Tapping it runs a full refresh from offset 0.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(v -> onRefresh());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new WallPaperAdapter();
        mAdapter.hasHead = false;
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewSpaceItemDecoration rvItemDecoration = new RecycleViewSpaceItemDecoration(3, 10, true);
        mRecyclerVeiw.addItemDecoration(rvItemDecoration);
        mAdapter.openLoadAnimation();
        // Load-more is wired to the RecyclerView and then switched off until the first page
        // arrives. `initData` switches it back on, so scrolling cannot request page two before
        // page one exists.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(false);
        initEvent();
        // Must run after the adapter is set, because `onRefresh` and the callbacks it starts use
        // `mAdapter` and `mSwipeRefreshLayout` directly.
        onRefresh();
    }


    private void getList() {
        // Without network it shows the empty view with a "check network" text, stops the spinner
        // and ends any pending load-more. It leaves `page` and `requestSeq` untouched, so the next
        // load-more asks for the same offset again.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // Channel 0 and 1 use the Android sources with pid, offset, pageSize and orderBy. Channel
        // 2 uses the 360 source. Any other value sends no request.
        if (channel == 0) {
            getImgListAndroid();
        } else if (channel == 1) {
            getImgListAndroidHori();
        } else if (channel == 2) {
            getImgList360();
        }
    }

    private void getImgListAndroid() {
        final int seq = requestSeq;
        ApiImage.getImageList_Android(pid, page, pageSize,orderBy, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> datas) {
                if (seq != requestSeq) {
                    return;
                }
                if (datas == null) {
                    datas = new ArrayList<ImageInfo>();
                }
                // `initData` runs before the offset moves because it reads `page == 0` to choose
                // replace over append. Swapping these two lines would append the first page after
                // a refresh instead of replacing the old list.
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

    private void getImgListAndroidHori() {
        final int seq = requestSeq;
        ApiImage.getImageList_Android_Hori(pid, page, pageSize,orderBy, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> datas) {
                if (seq != requestSeq) {
                    return;
                }
                if (datas == null) {
                    datas = new ArrayList<ImageInfo>();
                }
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
     * 搜狗
     */
    private void getImgListSogou() {
    }

    private void getImgList360() {
        final int seq = requestSeq;
        // This source is always asked for 18 items per call, and the pageSize and orderBy fields
        // are not passed.
        ApiImage.getImageList_360(pid, page, 18, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> datas) {
                if (seq != requestSeq) {
                    return;
                }
                // An empty or null result ends loading and load-more and shows the empty view, and
                // the offset does not move.
                if (datas != null && datas.size() > 0) {
                    initData(datas);
                    // Advancing by the returned count keeps the offset exact even when a page
                    // comes back short: 18 items move 0 to 18, and a following page of 12 moves it
                    // to 30.
                    page += datas.size();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.setEmptyView(mEmptyView);
                }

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
     * Shows the empty view and replaces its text only when the message is non-empty. Otherwise the
     * text stays as it was last set, for example the earlier "check network" text. The offset does
     * not move, so a retry asks for the same items.
     */
    private void initError(String message) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEmptyView(mEmptyView);
        if (message != null && !message.equals("")) {
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(message);
        }
    }

    private void initData(List<ImageInfo> datas) {
        List<SectionImageInfo> mNewList = new ArrayList<>();
        for (ImageInfo info:datas
             ) {
            // Each image is wrapped in a `SectionImageInfo` with the image stored in `t`, because
            // the adapter holds `SectionImageInfo` items rather than raw `ImageInfo`.
            SectionImageInfo s = new SectionImageInfo(false,"");
            s.t = info;
            mNewList.add(s);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is re-enabled on every successful response, including the first page, and is
        // only switched off again below when the response is empty.
        mAdapter.setEnableLoadMore(true);
        //初始化第一页数据是用setNewData,其余翻页用addData
        if (page == 0) {
            mAdapter.setNewData(mNewList);
        } else {
            mAdapter.addData(mNewList);
            // `loadMoreComplete` is needed only on the append path, to release the adapter's
            // load-more footer so the next scroll to the end can fire `onLoadMoreRequested` again.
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
        // Load-more is disabled first so a scroll during the refresh cannot send a request with
        // the old offset. The counter is then bumped to invalidate pending callbacks, and the
        // offset is reset before fetching.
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


    public static int FIRST_AD_POSITION = 1;
    public static int ITEMS_PER_AD = 10;
    public static int AD_COUNT = 3;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initNativeExpressAD() {
    }

}
