/*
 * Binds each NewsInfo to the shared news row layout: the title text, three Glide-loaded thumbnails
 * and a row click. The click opens the item's clk_url in a web page through PageUtils.openWeb,
 * with the item's title.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.utils.PageUtils;

public class NewsMutilAdapter extends CommonListAdapter<NewsInfo> {

    /**
     * Sets mContext and mLayoutId, both fields of the base adapter; getCommonView later loads
     * every thumbnail through Glide with this same context.
     */
    public NewsMutilAdapter(Context context) {
        super(context);
        mContext = context;
        mLayoutId = R.layout.common_news_list_item;
    }

    @Override
    public void getCommonView(ViewHolder viewHolder, NewsInfo item, int i) {
        viewHolder.setText(R.id.tv_title, item.title);
        ImageView thumb1 = viewHolder.getView(R.id.iv_thumb1);
        ImageView thumb2 = viewHolder.getView(R.id.iv_thumb2);
        ImageView thumb3 = viewHolder.getView(R.id.iv_thumb3);
        // Thumbnails load only when there are at least three images; with fewer or none, the three
        // ImageViews show the placeholder.
        if (item.images != null && item.images.size() >= 3) {
            Glide.with(mContext).load(item.images.get(0).getUrl())
                    .placeholder(R.drawable.background_img).into(thumb1);
            Glide.with(mContext).load(item.images.get(1).getUrl())
                    .placeholder(R.drawable.background_img).into(thumb2);
            Glide.with(mContext).load(item.images.get(2).getUrl())
                    .placeholder(R.drawable.background_img).into(thumb3);
        } else {
            // A null model is still loaded instead of skipping the call. This clears whatever
            // image a recycled row still held, so an item without three images never shows the
            // previous item's thumbnails.
            Glide.with(mContext).load((String) null)
                    .placeholder(R.drawable.background_img).into(thumb1);
            Glide.with(mContext).load((String) null)
                    .placeholder(R.drawable.background_img).into(thumb2);
            Glide.with(mContext).load((String) null)
                    .placeholder(R.drawable.background_img).into(thumb3);
        }
        // A new listener replaces the row's old one on every bind, so a click always opens the
        // item the row currently shows.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.openWeb(mContext, item.title, item.clk_url);
            }
        });
    }
}
