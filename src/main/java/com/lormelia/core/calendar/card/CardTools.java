/*
 * A card that shows a grid of tools supplied by the caller. setData wraps the given array in a new
 * CardToolsAdapter, and each cell shows a name and an icon. A tap forwards the cell's ToolsInfo to
 * the listener set through setOnItemClickListener. The listener is read at click time, so it can
 * be set before or after setData.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;

public class CardTools extends FrameLayout {
    private View mRootView;
    private MyGridView gview;
    protected OnItemClickListener listener;
    private CardToolsAdapter adapter;
    private Context mContext;

    public CardTools(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardTools(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_tools, null);
        addView(mRootView);
        gview = Tools.getViewById(mRootView, R.id.gview);
    }

    /**
     * Each call replaces the previous adapter, so the grid shows exactly the array passed. Until
     * the first call, the grid has no adapter and shows nothing.
     */
    public void setData(ToolsInfo[] list) {
        adapter = new CardToolsAdapter(mContext);
        adapter.setList(list);
        gview.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {

        public CardToolsAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, ToolsInfo item, int i) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setImageResource(R.id.iv_icon, item.getIcon());
            // The handler is bound on every getCommonView call, so a recycled cell reports the
            // item it currently shows.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While no listener is set, taps do nothing instead of throwing.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ToolsInfo item);
    }
}
