/*
 * A LinearLayout that inflates the sign-archive layout into itself. It shows a heading, an info
 * text, a grid of label pairs and a list of keyword pairs. setData fills them from an AstroDbInfo
 * record whose label and keyword fields are JSON arrays of AstroArchivesInfo. Tapping any pair in
 * either list opens AstroDetailActivity with that pair.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.util.List;

public class AstroArchivesView extends LinearLayout {

    private View mRootView;
    private LabelAdapter adapter;
    private MyGridView mGridView;
    private KeyAdapter mKeyAdapter;
    private MyListView mListView;
    private String mAstroName = "";
    private TextView tv_archives_name;
    private TextView tv_info;
    private Context mContext;

    public AstroArchivesView(Context context) {
        super(context);
        this.mContext = context;
        // mContext must be set before initView, which uses it to inflate and build both adapters;
        // both constructors follow this order.
        initView();
    }

    public AstroArchivesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_astro_layout_archives, null);
        addView(mRootView);
        mGridView = Tools.getViewById(mRootView, R.id.mGridView);
        adapter = new LabelAdapter(mContext);
        mGridView.setAdapter(adapter);
        mListView = Tools.getViewById(mRootView, R.id.mArchListView);
        mKeyAdapter = new KeyAdapter(mContext);
        mListView.setAdapter(mKeyAdapter);
        tv_archives_name = Tools.getViewById(mRootView, R.id.tv_archives_name);
        tv_info = Tools.getViewById(mRootView, R.id.tv_info);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setData(AstroTypeInfo mAstroTypeInfo, AstroDbInfo data) {
        // String.replace removes every occurrence of the character, not only a trailing one.
        mAstroName = mAstroTypeInfo.getName().replace("座", "");
        tv_archives_name.setText("· " + mAstroTypeInfo.getName() + "档案 ·");
        // data must be non-null; its info text is shown as is.
        tv_info.setText(data.info);
        // Each JSON field is parsed in its own try block, so malformed label JSON does not stop
        // the keyword list from loading; on a parse failure that adapter keeps its previous list.
        try {
            Gson gson = CoreAppData.getGson();
            List<AstroArchivesInfo> list = gson.fromJson(data.label,
                    new TypeToken<List<AstroArchivesInfo>>() {
                    }.getType());
            adapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Gson gson = CoreAppData.getGson();
            List<AstroArchivesInfo> list = gson.fromJson(data.keyword,
                    new TypeToken<List<AstroArchivesInfo>>() {
                    }.getType());
            mKeyAdapter.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pair travels as a Serializable "info" extra, the key AstroDetailActivity reads.
     */
    private void openAty(AstroArchivesInfo info){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",info);
        Tools.openActivity(mContext, AstroDetailActivity.class,bundle);
    }

    /**
     * Grid adapter that shows each label pair as "name:" and its value with the label item layout.
     */
    class LabelAdapter extends CommonListAdapter<AstroArchivesInfo> {

        public LabelAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.astro_list_item_archives;
        }

        @Override
        public void getCommonView(ViewHolder holder, AstroArchivesInfo item, int position) {
            holder.setText(R.id.tv_name, item.name + ":");
            holder.setText(R.id.tv_value, item.value);

            // The click listener is reassigned on every bind, so a recycled row opens the item it
            // currently shows.
            holder.getConvertView().setOnClickListener(v->{
                openAty(item);
            });
        }
    }

    /**
     * Same binding as LabelAdapter, but with the keyword item layout for the list.
     */
    class KeyAdapter extends CommonListAdapter<AstroArchivesInfo> {

        public KeyAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.astro_list_item_archives_key;
        }

        @Override
        public void getCommonView(ViewHolder holder, AstroArchivesInfo item, int position) {
            holder.setText(R.id.tv_name, item.name + ":");
            holder.setText(R.id.tv_value, item.value);
            holder.getConvertView().setOnClickListener(v->{
                openAty(item);
            });
        }
    }
}
