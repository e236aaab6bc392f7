/*
 * A card with two links, set up in the constructors: the text opens SendStatusActivity and "more"
 * opens StatusListActivity. It loads no data of its own.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.module.status.SendStatusActivity;
import com.lormelia.core.module.status.StatusListActivity;

/**
 * 心事卡片：写下心事，或看大家的心事
 */
public class CardXinShi extends FrameLayout {
    private Context mContext;
    private View mRootView;

    public CardXinShi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardXinShi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_xinshi, null);
        addView(mRootView);
        // No extras are passed to either screen; both are started from this view's context.
        Tools.getViewById(mRootView, R.id.tv_txt).setOnClickListener(v -> Tools.openActivity(mContext, SendStatusActivity.class));
        Tools.getViewById(mRootView, R.id.tv_more).setOnClickListener(v -> Tools.openActivity(mContext, StatusListActivity.class));
    }
}
