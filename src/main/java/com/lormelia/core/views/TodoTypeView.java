/*
 * A FrameLayout that shows a grid of FinancialTypeInfo entries and hands the tapped entry to a
 * caller-supplied listener. Construction inflates the layout and finds the grid; setData then
 * builds the adapter and installs the grid's click handler. The listener field is read only when a
 * tap happens, so it may be set before or after setData.
 */
package com.lormelia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialTypeInfo;

public class TodoTypeView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private MyGridView gridview;
    protected OnItemClickListener clickListener;
    private TagsAdapter adapter;

    public TodoTypeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TodoTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, then added by hand as this frame's child.
        mRootView = View.inflate(mContext, R.layout.account_layout_view_tags, null);
        this.addView(mRootView);
        gridview = Tools.getViewById(mRootView, R.id.gridview);
        initEvent();
    }

    /**
     * Each call builds a new adapter and click handler, so the grid shows only the most recent
     * array.
     */
    public void setData(FinancialTypeInfo[] infos){
        adapter = new TagsAdapter(mContext);
        adapter.setList(infos);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current adapter's list, which is the infos array passed
                // in.
                FinancialTypeInfo item = (FinancialTypeInfo) adapter.getItem(i);
                // With no listener set, taps are ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
    }

    private void initEvent() {
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the tapped FinancialTypeInfo typed as Object, so callers cast it back.
         */
        void onItemClick(Object itemData);
    }

    class TagsAdapter extends CommonListAdapter<FinancialTypeInfo> {
        public TagsAdapter(Context context) {
            super(context);
            mContext = context;
            // Each grid cell is built from this row layout, then filled by getCommonView.
            mLayoutId = R.layout.account_layout_view_tags_item;
        }

        @Override
        public void getCommonView(ViewHolder viewHolder, FinancialTypeInfo itemData, int position) {
            viewHolder.setText(R.id.tv_name, itemData.getName());
            viewHolder.setImageResource(R.id.iv_icon,itemData.getResId());
        }
    }
}
