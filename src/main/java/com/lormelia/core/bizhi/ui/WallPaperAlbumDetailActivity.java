/*
 * Shows one album's images in a three-column grid that loads more as the user scrolls. If the
 * intent carries an AlbumInfo as "info", initView sets the title and calls onRefresh. onRefresh
 * resets the offset and calls getList, and each load-more request calls getList again from the
 * current offset. A failed request shows a tappable empty view that refreshes. The nested
 * SectionAdapter binds section headers and image items: tapping a header opens
 * WallPaperListActivity and tapping an image opens its detail screen.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RecycleViewSpaceItemDecoration;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.adapter.ImageAdapter;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.AlbumInfo;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.ImageTypeInfo;
import com.lormelia.core.bizhi.info.SectionTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片专辑分组页
 */
public class WallPaperAlbumDetailActivity extends MBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private View mView;
    private Context mContext;
    private GridLayoutManager layoutManager;

    private AlbumInfo mAlbumInfo;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private View mEmptyView;
    private ImageAdapter mAdapter = null;
    private List<ImageInfo> mList = new ArrayList<ImageInfo>();
    /**
     * page advances by pageSize after each successful request: 0, then 20, then 40 with the
     * default size of 20.
     */
    private int sCount = 0;
    private int page = 0;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        mRecyclerVeiw = (RecyclerView) getViewById(R.id.rv_list);
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it only after an error.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        // Tapping the empty view retries from the first item.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });


        mAdapter = new ImageAdapter();
        layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        // The decoration's first argument matches the grid's 3 columns.
        RecycleViewSpaceItemDecoration itemDecoration = new RecycleViewSpaceItemDecoration(3, 10);
        mRecyclerVeiw.addItemDecoration(itemDecoration);
        mAdapter.openLoadAnimation();
        // The adapter calls onLoadMoreRequested when the user scrolls to the end of the list.
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // getList reads mAlbumInfo.id, so loading starts only after the album has been read here.
        if (getIntent().hasExtra("info")) {
            mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra("info");
            setActionBarTitle(mAlbumInfo.name);
            onRefresh();
        }
    }

    private void getList() {
        ApiImage.getImageList_Album_Android(mAlbumInfo.id, page, pageSize, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                // page is the item offset: the first page replaces the list, later ones append.
                if (page == 0) {
                    mList = list;
                    mAdapter.setNewData(mList);
                } else {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                }
                // Only a full page keeps load-more on. For example, 20 returned items leave it on,
                // while 13 or an empty list turn it off because the album has ended.
                mAdapter.setEnableLoadMore(list.size() >= pageSize);
                page += pageSize;
            }

            @Override
            public void onError(int code, String msg) {
                // Ends the loading footer so a later scroll can retry; page is unchanged, so a
                // retry asks for the same offset.
                mAdapter.loadMoreComplete();
                mAdapter.setEmptyView(mEmptyView);
                // The server message replaces the empty view's default text only when it is
                // non-empty.
                if (msg != null && !msg.equals("")) {
                    ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(msg);
                }
            }
        });
    }

    public void onRefresh() {
        // Re-enables load-more before restarting from the first item.
        mAdapter.setEnableLoadMore(true);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the offset stored after the last successful request.
        getList();
    }

    class SectionAdapter extends BaseSectionQuickAdapter<SectionTopicInfo, BaseViewHolder> {

        public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionTopicInfo item) {
            helper.setText(R.id.tv_title, item.header);
            //跳转到更多
            ImageTypeInfo imageTypeInfo = item.getInfo();
            helper.getConvertView().setOnClickListener(v -> {
                Bundle b = new Bundle();
                b.putInt("channel", 1);
                b.putSerializable("info", imageTypeInfo);
                Tools.openActivity(mContext, WallPaperListActivity.class, b);
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, SectionTopicInfo item) {
            // For a non-header entry, t holds the image to show.
            ImageInfo mImageInfo = item.t;
            ImageView ivThumb = ((ImageView) helper.getView(R.id.iv_thumb));
            String str = mImageInfo.getThumbSmall();
            // Loads the small thumbnail, center-cropped, with a placeholder shown until it
            // arrives.
            Glide.with(mContext)
                    .load(str)
                    .centerCrop()
                    .placeholder(R.drawable.background_img)
                    .into(ivThumb);

            helper.getConvertView().setOnClickListener(v -> WallPaperUtils.openDetail(mContext, mImageInfo));
        }
    }

}
