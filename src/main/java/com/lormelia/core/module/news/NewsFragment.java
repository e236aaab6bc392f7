/*
 * Shows one category's news as a list with pull-to-refresh and load-more; the category comes from
 * the fragment arguments. onRefresh resets page to -1, increments mRequestSeq and calls getList,
 * which asks ApiTouTiao.getNewsList for the category title and current page. Both callbacks drop a
 * reply whose captured sequence is stale, so a late answer from before a refresh cannot mix into
 * the new list. initData replaces the list for the first page and appends later ones, and
 * ItemAdapter draws each row with three thumbnails or one.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表页面
 */
public class NewsFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private ItemAdapter mAdapter = null;
    private NewsTypeInfo mNewsTypeInfo;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private LinearLayoutManager layoutManager;
    private List<NewsInfo> mList = new ArrayList<>();
    private View mEmptyView;
    private View mView;
    //当做页码使用
    private int page = -1;
    //请求序号，刷新时递增，旧请求的回调会被忽略
    private int mRequestSeq = 0;

    /**
     * The category travels in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static NewsFragment newInstance(NewsTypeInfo newsTypeInfo) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", newsTypeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mNewsTypeInfo stays null and getList fails on getTitle, so the
        // fragment has to be created through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null)
            mNewsTypeInfo = (NewsTypeInfo) bundle.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Inflated with the list's parent only for layout parameters; the adapter shows it after
        // setEmptyView while the list is empty, and a tap on it runs onRefresh.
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
        mContext = getActivity();
        // Built here rather than in onCreateView because ItemAdapter loads images with mContext,
        // which is set on the line above.
        mAdapter = new ItemAdapter();

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(recycleViewDivider);

        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until initData has shown a non-empty page, so the list cannot ask
        // for a next page before the first one arrives.
        mAdapter.setEnableLoadMore(false);

        initEvent();
        onRefresh();
    }

    private void getList() {
        // When offline, page is left as it is, so the next refresh or load-more asks for the same
        // page again.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
            textView.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // seq holds the counter at send time; onRefresh increments it, so replies to requests sent
        // before the latest refresh are dropped.
        final int seq = mRequestSeq;
        ApiTouTiao.getNewsList(mNewsTypeInfo.getTitle(), page, 20, new ApiDataCallback<List<NewsInfo>>() {
            @Override
            public void onSuccess(List<NewsInfo> data) {
                if (seq != mRequestSeq) {
                    return;
                }

                // page advances only after data was shown, and only after initData, which reads
                // page == -1 to replace rather than append. Example: refresh sets -1, the reply
                // replaces the list and page becomes 0; the next load-more sends 0, which
                // ApiTouTiao turns into server page 2, and appends.
                if (data != null && data.size() > 0) {
                    initData(data);
                    page++;
                } else {
                    mAdapter.setEmptyView(mEmptyView);
                    // Nothing more to load: the spinners stop and load-more is switched off.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (seq != mRequestSeq) {
                    return;
                }
                // page and the load-more switch stay as they were, so a retry asks for the same
                // page; with an empty message, as ApiTouTiao sends, the empty view keeps its
                // earlier text.
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();

                mAdapter.setEmptyView(mEmptyView);
                if (errMsg != null && !errMsg.equals("")) {
                    TextView textView = Tools.getViewById(mEmptyView, R.id.emptyText);
                    textView.setText(errMsg);
                }
            }
        });
    }

    private void initData(List<NewsInfo> data) {

        if (page == -1) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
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
        // Load-more is switched off before page is reset to -1, so a load-more cannot run against
        // the reset page while the refresh is in flight.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = -1;
        mRequestSeq++;
        getList();
    }


    @Override
    public void onLoadMoreRequested() {
        // Uses page as the last successful reply left it, without resetting it or incrementing
        // mRequestSeq.
        getList();
    }

    /**
     * 适配器
     */
    class ItemAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.common_news_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsInfo newsInfo) {
            helper.setText(R.id.tv_title, newsInfo.title);
            helper.setText(R.id.tv_title2, newsInfo.title);
            helper.setText(R.id.tv_source, newsInfo.source);
            // Both rows are hidden first because row views are recycled and may still show the
            // other layout from an earlier item.
            helper.setVisible(R.id.layout_mutil, false);
            helper.setVisible(R.id.layout_single, false);
            LinearLayout layout_mutil = helper.getView(R.id.layout_mutil);
            RelativeLayout layout_single = helper.getView(R.id.layout_single);
            layout_mutil.setVisibility(View.GONE);
            layout_single.setVisibility(View.GONE);
            // Three or more images fill the three-thumbnail row from images 0 to 2; fewer images
            // use the single row with the update time and, if present, the first image.
            if (newsInfo.images != null && newsInfo.images.size() >= 3) {
                //显示三张图片
                layout_mutil.setVisibility(View.VISIBLE);

                ImageView mIv1 = helper.getView(R.id.iv_thumb1);
                ImageView mIv2 = helper.getView(R.id.iv_thumb2);
                ImageView mIv3 = helper.getView(R.id.iv_thumb3);

                Glide.with(mContext)
                        .load(newsInfo.images.get(0).getUrl())
                        .centerCrop()
                        .into(mIv1);

                Glide.with(mContext)
                        .load(newsInfo.images.get(1).getUrl())
                        .centerCrop()
                        .into(mIv2);

                Glide.with(mContext)
                        .load(newsInfo.images.get(2).getUrl())
                        .centerCrop()
                        .into(mIv3);
            } else {
                //显示一张图片
                layout_single.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_time, newsInfo.update_time);
                ImageView mIv = helper.getView(R.id.iv_thumb);
                if (newsInfo.images != null && newsInfo.images.size() > 0) {
                    Glide.with(mContext)
                            .load(newsInfo.images.get(0).getUrl())
                            .centerCrop()
                            .into(mIv);
                }
            }
            // The listener is set on every bind so that a recycled row opens the item it now
            // shows.
            helper.getConvertView().setOnClickListener(v -> {
                String clk_url = newsInfo.clk_url;
                PageUtils.openWeb(mContext, newsInfo.title, clk_url);
            });
        }
    }
}
