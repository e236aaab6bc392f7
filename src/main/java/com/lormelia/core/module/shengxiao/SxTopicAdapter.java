/*
 * List adapter for the shared topic article list used by SxMainActivity. Each row shows the item's
 * name and, when tapped, opens SxDetailActivity with the topic text file for its position.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;

/**
 * 生肖话题 适配器
 */
public class SxTopicAdapter extends CommonListAdapter<SxInfo> {

    public SxTopicAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.sx_list_item_article;
    }

    @Override
    public void getCommonView(ViewHolder holder, SxInfo info, int position) {
        String title = info.name;
        holder.setText(R.id.tv_name, title);
        holder.getConvertView().setOnClickListener(view -> {
            // The list position becomes a 1-based file index that does not depend on the sign, so
            // position 0 gives sx/desc/ht1.txt.
            String path = info.getAssetsTopicFile(position + 1);
            openArticle(info, path, title, 1);
        });
    }

    /**
     * 打开文章详细页面
     *
     * @param info
     * @param path
     * @param title
     * @param type  //1:表示话题
     */
    private void openArticle(SxInfo info, String path, String title, int type) {
        // The keys match those SxDetailActivity reads, and type 1 makes that page show the topic
        // heading.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putString("path", path);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        Tools.openActivity(mContext, SxDetailActivity.class, bundle);
    }
}
