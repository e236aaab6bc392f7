/*
 * Binds ImageInfo items into the shared wallpaper card layout, loading each item's middle
 * thumbnail with Glide at a fixed 180dp height. A tap normally opens the detail screen for that
 * one image. When the global WallPaperConstants.ImageClickEvent flag is set, the tap instead posts
 * the image URL on the default EventBus for a subscriber to handle.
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
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.event.WallpaperEvent;
import com.lormelia.core.bizhi.info.ImageInfo;

import org.greenrobot.eventbus.EventBus;

public class ImageAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    public ImageAdapter() {
        super(R.layout.common_wallpaper_card_list_item_pic);
    }



    @Override
    protected void convert(BaseViewHolder helper, final ImageInfo info) {
        ViewGroup ad_container = helper.getView(R.id.express_ad_container);
        // The layout includes an ad container, and this adapter hides it on every bind, so a
        // recycled view never shows one.
        ad_container.setVisibility(View.GONE);

        ImageView thumb = helper.getView(R.id.iv_thumb);

        ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
        // Every card gets the same height whatever the image's aspect ratio.
        layoutParams.height = ScreenUtils.dp2px(mContext, 180);
        thumb.setLayoutParams(layoutParams);
        thumb.setVisibility(View.VISIBLE);

        String url = info.getThumbMiddle();

        // A placeholder is picked on each bind, so a recycled row may show a different loading
        // background each time.
        int bgRandom = WallPaperConstants.bgRandom();
        Glide.with(mContext).load(url)
                .placeholder(bgRandom)
                .into(thumb);


        helper.getConvertView().setOnClickListener(v -> {
            // The flag is read at click time, not at bind time, so changing it affects rows that
            // are already on screen.
            if (!WallPaperConstants.ImageClickEvent) {
                WallPaperUtils.openDetail(mContext, info);
            } else {
                EventBus.getDefault().post(new WallpaperEvent.ImageClickEvent(info.getUrl(mContext)));
            }
        });
    }

}
