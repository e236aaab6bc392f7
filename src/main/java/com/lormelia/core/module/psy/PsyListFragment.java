/*
 * Shows a news list fetched as a JSON array from the URL of a NewsTypeInfo, with pull-to-refresh
 * and a tap-to-retry empty view. onCreate picks the news type, onCreateView inflates the views,
 * and onActivityCreated builds the adapter and starts the first refresh, so the data methods
 * depend on that order. The page field tells the first load apart from later ones: a non-empty
 * first load fills the list and moves page to 1. A load-more request then only stops the loading
 * state and turns load-more off. Each row shows a title and three thumbnails and opens the item's
 * link in a web page when tapped.
 */
package com.lormelia.core.module.psy;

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
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.Tools;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 新闻
 *
 */
public class PsyListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mView;
    private View mEmptyView;
    private RecyclerView mRecyclerVeiw;
    private ItemAdapter mAdapter = null;
    private List<NewsInfo> mList = new ArrayList<>();
    private Context mContext;
    /**
     * This is 0 before a successful first load and 1 after it; onRefresh sets it back to 0.
     */
    private int page = 0;
    private NewsTypeInfo mNewsTypeInfo;
    private LinearLayoutManager layoutManager;

    /**
     * 切换页面状态
     *
     * @param isHot true时关闭下拉刷新并滚动到顶部,false时开启下拉刷新
     */
    public void tooglePager(boolean isHot) {
        // When isHot is true, pull-to-refresh is turned off and the list jumps to the top without
        // animation; otherwise refresh is turned back on.
        if (isHot) {
            setRefreshEnable(false);
            scrollToFirst(false);
        } else {
            setRefreshEnable(true);
        }
    }

    public void scrollToFirst(boolean isSmooth) {
        // Returns without doing anything if it is called before onCreateView has created the list.
        if (mRecyclerVeiw == null) return;
        if (isSmooth) {
            mRecyclerVeiw.smoothScrollToPosition(0);
        } else {
            mRecyclerVeiw.scrollToPosition(0);
        }
    }

    public void setRefreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * The type is stored in the fragment arguments under "info", and onCreate reads it back from
     * there.
     */
    public static PsyListFragment newInstance(NewsTypeInfo info) {
        PsyListFragment fragment = new PsyListFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsTypeInfo = (NewsTypeInfo) getArguments().getSerializable("info");
        }
        // With no argument, a default "hot" type is used; its URL is trimmed in getList before the
        // request is made.
        if (mNewsTypeInfo == null) {
            mNewsTypeInfo = new NewsTypeInfo();
            mNewsTypeInfo.setTitle("热点");
            String url = "http://mread.huabian.com/api/zhrl/jsons?channel=hot ";
            mNewsTypeInfo.setUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Inflated without being attached, so the adapter can show it later; tapping it calls
        // onRefresh to retry after a network or empty-result failure.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context and adapter are set up here, and getList and convert use both of them, so
        // the first onRefresh must come after this setup.
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(divider);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until the first page arrives; initData turns it on.
        mAdapter.setEnableLoadMore(false);
        initEvent();
        onRefresh();
    }

    //获取列表，无网络时显示空视图
    private void getList() {
        // When there is no network, no request is made; the empty view shows a network message and
        // both the refresh spinner and the load-more state are stopped.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        RequestParams params = new RequestParams(mNewsTypeInfo.getUrl().trim());
        RequestUtil.requestGet(params, new ApiCallback<NewsInfo>() {
            @Override
            public void onComplete(String result) {
                // If parsing fails, the list stays null and is handled the same way as an empty
                // result.
                List<NewsInfo> list = null;
                try {
                    list = CoreAppData.getGson().fromJson(result, new TypeToken<List<NewsInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The feed is a single page, so a load-more request ends the list.
                if (list != null && list.size() > 0 && page == 0) {
                    initData(list);
                    page++;
                } else {
                    // The empty view is shown only when the first load fails; items that are
                    // already shown stay in place during a load-more request.
                    if (page == 0) {
                        mAdapter.setEmptyView(mEmptyView);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * getList calls this only while page is 0, so setNewData replaces the whole list before
     * load-more is turned on.
     */
    private void initData(List<NewsInfo> response) {
        if (page == 0) {
            mAdapter.setNewData(response);
        } else {
            mAdapter.addData(response);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off first so that a load-more request cannot run while the refresh
        // is in progress.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    class ItemAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_news_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsInfo item) {
            helper.setText(R.id.tv_title, item.title);
            ImageView iv_thumb1 = helper.getView(R.id.iv_thumb1);
            ImageView iv_thumb2 = helper.getView(R.id.iv_thumb2);
            ImageView iv_thumb3 = helper.getView(R.id.iv_thumb3);
            // All three thumbnails need at least three images; otherwise each slot loads null,
            // which shows the placeholder and clears any image left from a recycled row.
            if (item.images != null && item.images.size() >= 3) {
                Glide.with(mContext).load(item.images.get(0).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb1);
                Glide.with(mContext).load(item.images.get(1).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb2);
                Glide.with(mContext).load(item.images.get(2).getUrl()).placeholder(R.drawable.background_img).into(iv_thumb3);
            } else {
                Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb1);
                Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb2);
                Glide.with(mContext).load((String) null).placeholder(R.drawable.background_img).into(iv_thumb3);
            }
            // The click listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtils.openWeb(mContext, item.title, item.clk_url);
                }
            });
        }
    }

}
