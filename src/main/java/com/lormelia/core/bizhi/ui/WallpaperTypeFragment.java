/*
 * Shows the wallpaper categories as a three-column grid of cover images with titles. The channel
 * comes from the fragment arguments in initView. initData then fills the adapter from
 * ApiImage.getImageTypeList. A tap passes "channel" and the tapped ImageTypeInfo as "info", the
 * extras that WallPaperListActivity reads for its category branch.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageTypeInfo;

import java.util.List;

/**
 * 分类: a grid of the wallpaper categories. Tapping one opens its images in WallPaperListActivity
 * on this fragment's channel.
 */
public class WallpaperTypeFragment extends BaseFragment {
    private static final String ARG_CHANNEL = "channel";
    private int channel;
    private GridView mGridView;
    private ItemAdapter mAdapter;

    /**
     * Puts the channel in the arguments Bundle so the value is still there when the fragment is
     * recreated.
     */
    public static WallpaperTypeFragment newInstance(int channel) {
        WallpaperTypeFragment fragment = new WallpaperTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_fragment_type;
    }

    @Override
    protected void initView() {
        // Falls back to 0 when the fragment was created without arguments.
        channel = getArguments() == null ? 0 : getArguments().getInt(ARG_CHANNEL);
        mGridView = getViewById(R.id.mGridView);
        // Spacing is given as 10 dp and converted to pixels for the current screen.
        mGridView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setVerticalSpacing(ScreenUtils.dp2px(getActivity(), 10));
        mGridView.setNumColumns(3);
        mAdapter = new ItemAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // With no network the request is skipped and the grid stays empty; this method does not
        // retry.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }
        ApiImage.getImageTypeList(new ApiDataCallback<List<ImageTypeInfo>>() {
            @Override
            public void onSuccess(List<ImageTypeInfo> data) {
                // setList replaces the grid's data. A failed request leaves the grid as it was,
                // with no message.
                mAdapter.setList(data);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Non-static inner class, so the click handler can read the fragment's channel field.
     */
    class ItemAdapter extends CommonListAdapter<ImageTypeInfo> {
        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_wallpaper_list_item_type;
        }

        @Override
        public void getCommonView(ViewHolder holder, ImageTypeInfo info, int position) {
            holder.setText(R.id.tv_title, info.name);
            holder.setVisible(R.id.tv_title, true);
            ImageView iv_thumb = holder.getView(R.id.iv_thumb);
            Glide.with(mContext).load(info.cover).placeholder(R.drawable.background_img).into(iv_thumb);
            // The listener is set again on every bind, so a recycled row always opens the category
            // it currently shows.
            holder.getConvertView().setOnClickListener(v -> {
                Bundle b = new Bundle();
                b.putInt("channel", channel);
                b.putSerializable("info", info);
                Tools.openActivity(mContext, WallPaperListActivity.class, b);
            });
        }
    }
}
