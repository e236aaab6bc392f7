/*
 * Binds VideoInfo items into the same card layout the image adapters use. Each item's thumb field
 * is loaded with Glide at a fixed 180dp height behind a randomly chosen placeholder.
 */
package com.lormelia.core.bizhi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.info.VideoInfo;

public class VideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public boolean hasHead = false;

    public VideoAdapter() {
        super(R.layout.common_wallpaper_card_list_item_pic);
    }




    @Override
    protected void convert(BaseViewHolder helper, VideoInfo info) {

        ImageView thumb = helper.getView(R.id.iv_thumb);

        ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
        // The height is set in dp before conversion, so cards have the same physical size on every
        // screen density.
        layoutParams.height = ScreenUtils.dp2px(mContext, 180);
        thumb.setLayoutParams(layoutParams);
        thumb.setVisibility(View.VISIBLE);

        // The placeholder is chosen again on each bind, so a reused row can show a different
        // background while loading.
        int bgRandom = WallPaperConstants.bgRandom();
        Glide.with(mContext).load(info.thumb)
                .placeholder(bgRandom)
                .into(thumb);

        helper.itemView.setOnClickListener(v -> {

        });
    }
}
