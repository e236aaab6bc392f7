/*
 * Shows a paged three-column grid of TouXiangInfo items with pull-to-refresh and load-more, and
 * opens PhotoHeadActivity for a tapped item. An empty cid loads the general list through
 * ApiHead.getHeadList, any other cid loads that category through ApiHead.getCateHeadList, both
 * with orderBy. onRefresh resets page to 0 and calls getList, and the adapter's load-more trigger
 * calls getList again; each non-empty reply goes through initData, which replaces or appends
 * depending on page, and only then is page advanced. Load-more stays enabled only while a reply
 * fills a whole page.
 */
package com.lormelia.core.bizhi.head;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;

import java.util.List;

public class HeadListFragment extends Fragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private View mEmptyView;
    private Context mContext;
    private ItemAdapter mAdapter = null;
    private RecyclerView mRecyclerVeiw;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecycleViewSpaceItemDecoration sit;

    private static final String ARG_CID = "cid";
    private static final String ARG_CNAME = "cname";
    private static final String ARG_ORDER = "orderby";
    private String cid = "";
    private String cname = "";
    private int orderBy = 0;
    /**
     * Pages loaded since the last refresh; it is both the replace-or-append switch in initData
     * and, times pageSize, the offset of the next request.
     */
    private int page = 0;
    private int pageSize = 24;

    public static HeadListFragment newInstance(String cid, int orderby) {
        HeadListFragment fragment = new HeadListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CID, cid);
        args.putInt(ARG_ORDER, orderby);
        fragment.setArguments(args);
        return fragment;
    }

    public static HeadListFragment newInstance(String cid, String cname, int orderby) {
        HeadListFragment fragment = new HeadListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CID, cid);
        args.putString(ARG_CNAME, cname);
        args.putInt(ARG_ORDER, orderby);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments set by newInstance, so the fragment must be created through one of them
     * or getArguments() is null here; only the three-argument form sets cname, which otherwise
     * reads as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        cid = b.getString(ARG_CID);
        cname = b.getString(ARG_CNAME);
        orderBy = b.getInt(ARG_ORDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);

        // Inflated against the list's parent for layout parameters but not attached; it is handed
        // to the adapter when a load returns nothing or fails, and tapping it retries with a full
        // refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(v -> onRefresh());

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext and mAdapter are first set here, and onRefresh at the end needs both, so the
        // first load waits until the activity exists.
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        layoutManager = new GridLayoutManager(mContext, 3);
        sit = new RecycleViewSpaceItemDecoration(3, ScreenUtils.dp2px(mContext, 10));
        mRecyclerVeiw.setLayoutManager(layoutManager);
        mRecyclerVeiw.addItemDecoration(sit);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);

        // Load-more starts disabled so the end-of-list trigger cannot fire before the first reply
        // decides whether more pages exist.
        mAdapter.setEnableLoadMore(false);

        initEvent();
        onRefresh();
    }


    private void getList() {
        // Without a network no request is made: the empty view shows a check-network prompt, both
        // spinners stop, and page stays unchanged so a retry asks for the same offset.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");

            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }

        if (cid.equals("")) {
            // The offset of the next page is the number of pages loaded so far times pageSize.
            ApiHead.getHeadList(orderBy, pageSize, page * pageSize, new ApiDataCallback<List<TouXiangInfo>>() {
                @Override
                public void onSuccess(List<TouXiangInfo> data) {
                    if (data != null && data.size() > 0) {
                        initData(data);
                        // page advances after initData because initData uses the old value: the
                        // first reply sees page 0 and replaces the list, then page becomes 1 so
                        // the next request starts at offset 24.
                        page++;
                        // With pageSize 24, a reply of 24 items keeps load-more on while 10 items
                        // marks the end; a list whose size is an exact multiple of 24 therefore
                        // needs one more request that comes back empty.
                        if (data.size() < pageSize) {
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.setEnableLoadMore(true);
                        }
                    } else {
                        // An empty or null reply stops both spinners and turns load-more off until
                        // the next refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreComplete();
                        mAdapter.setEnableLoadMore(false);
                        mAdapter.setEmptyView(mEmptyView);
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                    mAdapter.setEmptyView(mEmptyView);

                    // Only a non-empty message replaces the empty-view text; otherwise the text it
                    // already shows stays.
                    if (msg != null && !msg.equals("")) {
                        TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
                        emptyText.setText(msg);
                    }
                }
            });
        } else {
            // The category call takes no page size, so pageSize here only decides whether
            // load-more stays enabled.
            ApiHead.getCateHeadList(cid, orderBy, page * pageSize, new ApiDataCallback<List<TouXiangInfo>>() {
                @Override
                public void onSuccess(List<TouXiangInfo> data) {
                    if (data != null && data.size() > 0) {
                        initData(data);
                        page++;
                        if (data.size() < pageSize) {
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.setEnableLoadMore(true);
                        }
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreComplete();
                        mAdapter.setEnableLoadMore(false);
                        mAdapter.setEmptyView(mEmptyView);
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                    mAdapter.setEmptyView(mEmptyView);

                    if (msg != null && !msg.equals("")) {
                        TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
                        emptyText.setText(msg);
                    }
                }
            });
        }
    }

    private void initData(List<TouXiangInfo> beans) {
        // 0 means this reply follows a refresh and replaces everything; any higher value appends.
        if (page == 0) {
            mAdapter.setNewData(beans);
        } else {
            mAdapter.addData(beans);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds one item per grid cell: the name as title, the thumbnail through Glide with a
     * placeholder from WallPaperConstants.bgRandom(), and a click that opens PhotoHeadActivity
     * with thumbUrl as "path".
     */
    class ItemAdapter extends BaseQuickAdapter<TouXiangInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_wallpaper_list_item_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, TouXiangInfo item) {
            helper.setText(R.id.tv_title, item.name);

            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            int randomRess = WallPaperConstants.bgRandom();
            Glide.with(mContext).load(item.thumbUrl).placeholder(randomRess).into(iv_thumb);

            // The listener is set again on every bind, so a recycled cell opens its current item.
            helper.getConvertView().setOnClickListener(v -> {
                Bundle mBundle = new Bundle();
                mBundle.putString("path", item.thumbUrl);
                Tools.openActivity(mContext, PhotoHeadActivity.class, mBundle);
            });
        }
    }

    /**
     * Load-more is disabled and page reset before fetching, so a scroll-end trigger cannot request
     * an offset during the refresh and the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;

        getList();
    }

    /**
     * Requests offset page × pageSize; page only advances on a non-empty success, so a failed
     * load-more is retried at the same offset.
     */
    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
