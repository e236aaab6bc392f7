/*
 * A card that shows a fixed grid of SxInfo entries, loaded once at construction from
 * SxConstants.getShengXiaoCardList(). Tapping the title row opens SxMainActivity. Tapping a grid
 * cell opens SxDocActivity with that cell's SxInfo passed in a Bundle.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.shengxiao.SxConstants;
import com.lormelia.core.module.shengxiao.SxDocActivity;
import com.lormelia.core.module.shengxiao.SxInfo;
import com.lormelia.core.module.shengxiao.SxMainActivity;

public class CardShengXiao extends FrameLayout {
    private View mRootView;
    private MyGridView gview;
    protected OnItemClickListener listener;
    private ItemAdapter adapter;
    private Context mContext;

    public CardShengXiao(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardShengXiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_shengxiao, null);
        addView(mRootView);
        gview = Tools.getViewById(mRootView, R.id.gview);
        adapter = new ItemAdapter(mContext);
        // The grid is filled once here, not per date, so every refresh of the surrounding page
        // shows the same entries.
        adapter.setList(SxConstants.getShengXiaoCardList());
        gview.setAdapter(adapter);

        View view = Tools.getViewById(mRootView, R.id.layout_title);
        view.setOnClickListener(v -> {
            Tools.openActivity(mContext, SxMainActivity.class);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds each SxInfo to the shared tools item layout. It is an inner class, so its click
     * lambdas run against an adapter tied to this card.
     */
    class ItemAdapter extends CommonListAdapter<SxInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, SxInfo item, int i) {
            holder.setText(R.id.tv_name, item.name);
            holder.setImageResource(R.id.iv_icon, item.icon);
            // The handler is set on every bind, so a recycled cell opens the item it currently
            // shows, not the one it was first built for.
            holder.getConvertView().setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The item travels as a Serializable under the key "info", and the target activity
                // must read that same key.
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, SxDocActivity.class, bundle);
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ToolsInfo t);
    }
}
