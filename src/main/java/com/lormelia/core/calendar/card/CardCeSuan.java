/*
 * Builds a card that inflates common_card_cesuan and fills its grid with the fixed tool list
 * CeSuanConstants.ZodiacTools2 through an inner adapter. Tapping the title row opens
 * ZodiacActivity with the "isTools" flag set to true. Tapping a grid cell opens that tool's web
 * page through PageUtils.openWebZodiac, passing the tool's name and URL. All wiring happens once
 * in initView, which both constructors call, so the card needs no further calls before it shows
 * content.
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
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.utils.PageUtils;

/**
 * 测算工具卡片
 */
public class CardCeSuan extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private CardToolsAdapter adapter;
    protected OnItemClickListener listener;
    private MyGridView gview;

    public CardCeSuan(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardCeSuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflates with a null parent and then adds the result as the only child, so the layout's root
     * becomes a child of this FrameLayout.
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_cesuan, null);
        addView(mRootView);

        gview = Tools.getViewById(mRootView, R.id.gview);
        adapter = new CardToolsAdapter(mContext);
        // The list is set before the adapter is attached, so the grid's first layout already has
        // every tool.
        adapter.setList(CeSuanConstants.ZodiacTools2);
        gview.setAdapter(adapter);

        Tools.getViewById(mRootView, R.id.layout_title).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTools", true);
            Tools.openActivity(mContext, ZodiacActivity.class, bundle);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds each ToolsInfo into common_card_list_item_tools. The click handler goes on the row
     * view itself, so the whole cell is tappable.
     */
    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {
        public CardToolsAdapter(Context context) {
            super(context);
            this.mContext = context;
            this.mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(ViewHolder holder, final ToolsInfo item,
                                  int postion) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setImageResource(R.id.iv_icon, item.getIcon());
            // Each bind replaces the row's listener, so a reused row view opens the item bound to
            // it last.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageUtils.openWebZodiac(mContext, item.getName(), item.getUrl());
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ToolsInfo item);
    }

}
