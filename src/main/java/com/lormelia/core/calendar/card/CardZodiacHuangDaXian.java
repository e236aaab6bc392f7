/*
 * A card that shows today's fortune slip. It reads the slips saved for the current date and uses
 * the first one. If there are none, it draws a random slip and saves it, so later cards built the
 * same day find that slip. The data is loaded once, when the view is built. Tapping the card opens
 * the detail screen with the slip under the key "info", and the button opens the drawing screen.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.model.LQ_HDXInfo;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianActivity;
import com.lormelia.core.module.zodiac.ZodiacHuangDaXianDetailActivity;
import com.lormelia.core.remind.db.DbHdxSql;
import com.lormelia.core.remind.db.DbLingQian;

import java.util.Calendar;
import java.util.List;

/**
 * 黄大仙灵签卡片：今天的签，同一天总是同一支
 */
public class CardZodiacHuangDaXian extends FrameLayout {
    private Context mContext;
    private View mRootView;
    /**
     * Null until initData finds or draws a slip, and the card's click listener only opens the
     * detail screen when it is set.
     */
    private LQ_HDXInfo info = null;

    public CardZodiacHuangDaXian(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiacHuangDaXian(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_huangdaxian, null);
        addView(mRootView);
        // The card opens the slip's explanation, the button the drawing page.
        mRootView.setOnClickListener(v -> {
            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                Tools.openActivity(mContext, ZodiacHuangDaXianDetailActivity.class, bundle);
            }
        });
        Tools.getViewById(mRootView, R.id.btn_chouqian).setOnClickListener(v ->
                Tools.openActivity(mContext, ZodiacHuangDaXianActivity.class));
        // Runs after both listeners are attached. If no slip can be found or drawn, it returns
        // early and the views keep the layout's own text.
        initData();
    }

    /**
     * Today's first drawn slip; with none yet, a random slip is drawn and kept for the day.
     */
    private void initData() {
        // Asks for the slips saved under the current time's date. Only the first one in the list
        // is used.
        List<LQ_HDXInfo> list = DbLingQian.getList(Calendar.getInstance().getTime());
        if (list != null && list.size() > 0) {
            info = list.get(0);
        } else {
            info = DbHdxSql.getRandomLQInfo(mContext);
            if (info != null) {
                // Only a freshly drawn slip is saved; a slip found in the list is shown as it is.
                DbLingQian.save(info);
            }
        }
        if (info == null) {
            return;
        }
        ((TextView) Tools.getViewById(mRootView, R.id.tv_xiongji)).setText(info.xiongji + "签");
        ((TextView) Tools.getViewById(mRootView, R.id.tv_qian_number)).setText("「 第" + info.qianNum + " 」");
        ((TextView) Tools.getViewById(mRootView, R.id.tv_qian_title)).setText(info.title);
        // Full stops are removed first, then each "、" becomes a line break, so a verse text "甲、乙。"
        // is shown as the two lines "甲" and "乙". A null text shows as empty.
        String qianci = info.qianci == null ? "" : info.qianci.replaceAll("。", "");
        ((TextView) Tools.getViewById(mRootView, R.id.tv_qianci)).setText(qianci.replaceAll("、", "\n"));
    }
}
