/*
 * A card with a text row that opens SendStatusActivity when tapped. setDate requests the mood
 * entries for the given date from ServerMoodDb, and the results come back through an
 * ApiDataCallback.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.db.server.ServerMoodDb;
import com.lormelia.core.module.status.MoodInfo;
import com.lormelia.core.module.status.SendStatusActivity;

import java.util.Date;
import java.util.List;

public class CardStatus extends FrameLayout {
    private View mRootView;
    private TextView tv_txt;
    private Context mContext;

    public CardStatus(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_status, null);
        addView(mRootView);
        tv_txt = Tools.getViewById(mRootView, R.id.tv_txt);
        // Only the text row is clickable, not the whole card.
        tv_txt.setOnClickListener(v -> Tools.openActivity(mContext, SendStatusActivity.class));
    }

    public void setDate(Date date) {
        // The request completes through the callback, so setDate returns before any data arrives.
        ServerMoodDb.getListByDate(mContext, date, new ApiDataCallback<List<MoodInfo>>() {
            @Override
            public void onSuccess(List<MoodInfo> data) {
                data.size();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
