/*
 * Entry screen for the twelve signs, with a grid of signs, the shared topic article list and two
 * age cards. Tapping a sign opens SxDocActivity with that SxInfo in the info extra. Topic rows are
 * handled by SxTopicAdapter, which opens SxDetailActivity in topic mode. initView wires the age
 * cards before filling the lists.
 */
package com.lormelia.core.module.shengxiao;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

/**
 * 十二生肖主页
 */
public class SxMainActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.sx_fragment_main;
    }

    @Override
    protected void initView() {
        // 初始化标题栏选项
        setActionBarTitle("十二生肖");
        showLeftIcon();
        setMainBg();
        initEvent();
        initData();

        UmengCount("shengxiao_count");
    }


    private void initData() {
        GridView mGridView = getViewById(R.id.gview1);
        ItemAdapter adapter = new ItemAdapter(mContext);
        // The sign list is set before the adapter is attached to the grid, so the grid shows the
        // full list on first layout.
        adapter.setList(SxConstants.getShengXiaoList());
        mGridView.setAdapter(adapter);

        initTopic();
    }

    /**
     * 初始化生肖话题
     */
    private void initTopic() {
        // A failure while building the topic list is printed and leaves the grid and the age cards
        // working.
        try {
            MyListView mTopicListView = getViewById(R.id.mTopicListView);
            SxTopicAdapter adapter = new SxTopicAdapter(mContext);
            mTopicListView.setAdapter(adapter);

            List<SxInfo> list = SxConstants.getSxTopicList();
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 12生肖的列表
     */
    class ItemAdapter extends CommonListAdapter<SxInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            this.mLayoutId = R.layout.sx_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxInfo info, int position) {
            holder.setText(R.id.tv_name, info.name);
            ImageView iv = holder.getView(R.id.icon);
            iv.setImageResource(info.icon);
            // The whole row is clickable, and the tapped item is passed as the info extra that
            // SxDocActivity reads.
            holder.getConvertView().setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                Tools.openActivity(mContext, SxDocActivity.class, bundle);
            });
        }
    }

    private void initEvent() {
        //年龄1
        getViewById(R.id.card_age1).setOnClickListener(view -> {
            Tools.openActivity(mContext, SxAgeActivity.class);
        });
        //年龄2
        getViewById(R.id.card_age2).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            Tools.openActivity(mContext, SxAgeActivity.class, bundle);
        });

    }


}
