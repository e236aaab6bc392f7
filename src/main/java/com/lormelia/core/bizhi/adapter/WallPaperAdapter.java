/*
 * Binds SectionImageInfo entries into the wallpaper card layout, using the ImageInfo in field t
 * and showing its middle thumbnail at 180dp. A tap collects the tapped image and up to four after
 * it and passes them to WallPaperUtils.openDetail, which sends them as JSON. The owner must set
 * hasHead when a header row takes position 0, so that layout positions map back to data indexes.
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
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.info.SectionImageInfo;

import java.util.ArrayList;
import java.util.List;

public class WallPaperAdapter extends BaseQuickAdapter<SectionImageInfo, BaseViewHolder> {

    /**
     * When true, one is subtracted from the layout position to get the data index of the tapped
     * item.
     */
    public boolean hasHead = false;

    public WallPaperAdapter() {
        super(R.layout.common_wallpaper_card_list_item_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionImageInfo item) {

        final ImageInfo info = item.t;

        ViewGroup ad_container = helper.getView(R.id.express_ad_container);
        ad_container.setVisibility(View.GONE);
        // Clearing the children drops any view left from an earlier bind of this recycled row, as
        // well as hiding the container.
        ad_container.removeAllViews();

        ImageView thumb = helper.getView(R.id.iv_thumb);

        ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(mContext, 180);
        thumb.setLayoutParams(layoutParams);
        thumb.setVisibility(View.VISIBLE);

        String url = info.getThumbMiddle();

        int bgRandom = WallPaperConstants.bgRandom();
        Glide.with(mContext).load(url)
                .placeholder(bgRandom)
                .into(thumb);


        helper.getConvertView().setOnClickListener(v -> {
            // open the clicked item together with up to four following ones
            List<ImageInfo> mData = new ArrayList<>();
            int size = getItemCount();
            // The position is read at click time, not at bind time, so it stays correct after
            // items are inserted or removed.
            int start = helper.getLayoutPosition();
            if (hasHead) {
                start = start - 1;
            }

            // Example: with 20 items and a tap at index 17, 17+5=22 is not below 20, so end stays
            // 20 and items 17–19 are sent. At index 3, end becomes 8 and items 3–7 are sent.
            int opSize = 5;
            int end = size;
            if (start + opSize < size) {
                end = start + opSize;
            }
            for (int i = start; i < end; i++) {
                // An index that fails to resolve is printed and skipped, so the list can hold
                // fewer items. If every index fails, openDetail gets an empty list and opens
                // nothing.
                try {
                    SectionImageInfo info1 = getItem(i);
                    mData.add(info1.t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WallPaperUtils.openDetail(mContext, mData);
        });
    }
}
