/*
 * Shows video categories in a three-column grid, fetched once with `ApiVideo.getVideoType` when
 * the view is set up, with no paging. The whole list is replaced by each successful response. A
 * lack of network or a failed request leaves the grid as it was. Tapping a category opens
 * `VideoListActivity` with that category under "info", which the activity uses to load its videos.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiVideo;
import com.lormelia.core.bizhi.info.VideoTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoTypeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    
    private GridView mGridView;
    private ItemAdapter mAdapter;
    /**
     * An empty list handed to the adapter in `initView`, so the grid has an adapter before the
     * first response.
     */
    private List<VideoTypeInfo> mList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_fragment_type;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mGridView = getViewById(R.id.mGridView);
        // The spacing is given in dp and converted to pixels for the current screen, so it stays
        // the same physical size on every device.
        mGridView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setVerticalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setNumColumns(3);
        mAdapter = new ItemAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mAdapter.setList(mList);
        // The fetch runs once when the view is set up.
        onRefresh();
    }

    /**
     * 获取列表
     */
    private void getList() {
        // Returns with no message, so without network the grid keeps its current content.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }
        ApiVideo.getVideoType(new ApiDataCallback<List<VideoTypeInfo>>() {
            @Override
            public void onSuccess(List<VideoTypeInfo> datas) {
                // The response replaces the adapter's whole list instead of adding to it.
                mAdapter.setList(datas);
            }

            @Override
            public void onError(int statusCode, String message) {
            }
        });
    }

    private void initData(List<VideoTypeInfo> datas) {
        mAdapter.setList(datas);
    }


    @Override
    public void onRefresh() {
        getList();
    }

    class ItemAdapter extends CommonListAdapter<VideoTypeInfo> {
        public ItemAdapter(Context ctx) {
            super(ctx);
            mContext = ctx;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, final VideoTypeInfo info, int pos) {
            holder.setText(R.id.tv_title, info.name);
            holder.setVisible(R.id.tv_title, true);
            ImageView iv_thumb = holder.getView(R.id.iv_thumb);
            Glide.with(mContext).load(info.cover).placeholder(R.drawable.background_img).into(iv_thumb);
            // The key "info" must match what `VideoListActivity` reads. Otherwise the opened
            // screen shows no list.
            holder.getConvertView().setOnClickListener(view -> {
                    Bundle b = new Bundle();
                    b.putSerializable("info", info);
                    Tools.openActivity(mContext, VideoListActivity.class, b);
            });
        }
    }
}
