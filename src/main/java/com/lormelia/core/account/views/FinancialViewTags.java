/*
 * Shows an array of FinancialTypeInfo entries as a grid of icon-and-name tags and forwards a tap
 * on a tag to the registered listener. Construction inflates the layout and finds the grid.
 * setData must then be called to build the adapter and attach the tap handler. The listener field
 * is read at tap time, so it can be set before or after setData.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialTypeInfo;

public class FinancialViewTags extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private MyGridView gridview;
    private TagsAdapter adapter;
    protected FinancialViewTags.OnItemClickListener clickListener;

    public FinancialViewTags(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FinancialViewTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.account_layout_view_tags, null);
        addView(mRootView);
        gridview = Tools.getViewById(mRootView, R.id.gridview);
        initEvent();
    }

    /**
     * Each call builds a new adapter and replaces the previous list. The tap handler reads the
     * adapter field when a tap happens, so it always resolves against the list from the latest
     * call.
     */
    public void setData(FinancialTypeInfo[] tags) {
        adapter = new TagsAdapter(mContext);
        adapter.setList(tags);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FinancialTypeInfo typeInfo = (FinancialTypeInfo) adapter.getItem(position);
                // Taps made while no listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(typeInfo);
                }
            }
        });
    }

    public void setOnItemClickListener(FinancialViewTags.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initEvent() {

    }


    /**
     * Receives the tapped FinancialTypeInfo typed as Object, so implementations cast it back.
     */
    public interface OnItemClickListener {
        void onItemClick(Object obj);
    }

    /**
     * Binds each entry's name and drawable resource id to the text and image views of the item
     * layout.
     */
    class TagsAdapter extends CommonListAdapter<FinancialTypeInfo> {

        public TagsAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.account_layout_view_tags_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, FinancialTypeInfo data, int position) {
            holder.setText(R.id.tv_name, data.getName());
            holder.setImageResource(R.id.iv_icon, data.getResId());
        }

    }
}
