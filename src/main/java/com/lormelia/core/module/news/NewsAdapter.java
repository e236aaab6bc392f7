/*
 * List adapter that binds each NewsInfo to the news card layout: title, update time, the first
 * image as thumbnail, and a row click that opens clk_url in a web page titled with the news title.
 * The thumbnail goes into either a round or a plain image view, chosen by the isCircle flag that
 * setStyleToCircle switches on.
 */
package com.lormelia.core.module.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.CircleImageView;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsInfo;
import com.lormelia.core.utils.PageUtils;

public class NewsAdapter extends CommonListAdapter<NewsInfo> {

    //是否为圆形样式
    private boolean isCircle = false;

    public NewsAdapter(Context context) {
        super(context);
        mContext = context;
        mLayoutId = R.layout.common_card_list_item_news;
    }

    /**
     * There is no call to switch back; rows already bound keep their look until they are bound
     * again.
     */
    public void setStyleToCircle() {
        isCircle = true;
    }

    @Override
    public void getCommonView(ViewHolder holder, NewsInfo t, int position) {
        holder.setText(R.id.tv_title, t.title);
        holder.setText(R.id.tv_time, t.update_time);

        CircleImageView mCiv = holder.getView(R.id.iv_thumb_circle);
        ImageView mIv = holder.getView(R.id.iv_thumb);

        // Round mode hides the plain view; plain mode leaves both views' visibility as it already
        // is.
        if (t.images != null && t.images.size() > 0) {
            if (isCircle) {
                mCiv.setVisibility(View.VISIBLE);
                mIv.setVisibility(View.GONE);
                GlideUtils.loadImageCache(mContext, t.images.get(0).getUrl(), mCiv);
            } else {
                Glide.with(mContext)
                        .load(t.images.get(0).getUrl())
                        .placeholder(R.drawable.background_img)
                        .into(mIv);
            }
        } else {
            // Both views get the placeholder so a recycled row does not keep showing a previous
            // item's picture.
            mIv.setImageResource(R.drawable.background_img);
            mCiv.setImageResource(R.drawable.background_img);
        }
        holder.getConvertView().setOnClickListener(v -> {
            String clk_url = t.clk_url;
            PageUtils.openWeb(mContext, t.title, clk_url);
        });
    }

}
