/*
 * A card that shows a fixed set of tools in a grid, through ToolsAdapter. The title and "more"
 * open ZodiacActivity with "isTools" set to true. Everything is set up in the constructors, and
 * nothing is loaded afterwards.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.module.zodiac.ZodiacActivity;

/**
 * 热门工具卡片
 */
public class CardHot extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private MyGridView gview;
    private ToolsAdapter adapter;

    public CardHot(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The grid holds the hot tools; each opens as its type says (see ToolsAdapter).
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_hot, null);
        addView(mRootView);
        gview = Tools.getViewById(mRootView, R.id.gview);
        adapter = new ToolsAdapter(mContext);
        // The grid's contents are the fixed list CeSuanConstants.ZodiacTools11, set once here.
        adapter.setList(CeSuanConstants.ZodiacTools11);
        gview.setAdapter(adapter);
        // The title and "more" open all the tools.
        View.OnClickListener toTools = v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTools", true);
            Tools.openActivity(mContext, ZodiacActivity.class, bundle);
        };
        Tools.getViewById(mRootView, R.id.layout_title).setOnClickListener(toTools);
        Tools.getViewById(mRootView, R.id.tv_more).setOnClickListener(toTools);
    }
}
