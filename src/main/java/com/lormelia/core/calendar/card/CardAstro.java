/*
 * Shows the zodiac sign for a date along with that sign's luck figures. setDate looks up the sign
 * through CoreConstants and fills the icons and day text at once. Then, if a network is available,
 * it asks ApiAstro for the sign's reading and passes a successful result to initData. Tapping the
 * card opens the astro page for the last date set.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;
import com.lormelia.core.module.astro.AstroInfo;
import com.lormelia.core.module.astro.AstroTypeInfo;
import com.lormelia.core.utils.PageUtils;

import java.util.Date;

/**
 * 共同的card
 */
public class CardAstro extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private StarLevelView slv_love, slv_money;
    private TextView tv_constellation, tv_lucky_number, tv_match;
    private ImageView iv_name, iv_constellation;
    /**
     * Defaults to the moment of construction, so a tap before setDate still opens the page for a
     * date.
     */
    private Date mDate = new Date();

    public CardAstro(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAstro(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Each call inflates and adds one more copy of the layout and points the fields at the new
     * copy.
     */
    public void init() {
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_astro, null);
        addView(mRootView);
        iv_name = Tools.getViewById(mRootView, R.id.iv_name);
        iv_constellation = Tools.getViewById(mRootView, R.id.iv_constellation);
        tv_constellation = Tools.getViewById(mRootView, R.id.tv_constellation);
        tv_lucky_number = Tools.getViewById(mRootView, R.id.tv_lucky_number);
        tv_match = Tools.getViewById(mRootView, R.id.tv_match);
        slv_love = Tools.getViewById(mRootView, R.id.slv_love);
        slv_money = Tools.getViewById(mRootView, R.id.slv_money);

        mRootView.setOnClickListener(v -> {
            PageUtils.openAstro(mContext, mDate);
        });
    }

    /**
     * 设置日期
     *
     * @param date 日期
     */
    public void setDate(Date date) {
        this.mDate = date;
        AstroTypeInfo astroTypeInfo = CoreConstants.getAstroTypeInfo(date);
        // A date with no matching sign leaves every view as it was and sends no request.
        if (astroTypeInfo != null) {
            iv_name.setImageResource(astroTypeInfo.getIcon3());
            iv_constellation.setImageResource(astroTypeInfo.getIcon());
            tv_constellation.setText(astroTypeInfo.getDay());
            // Without a connection only the locally known icons and text change; the stars and
            // lucky lines keep their earlier values.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                return;
            }
            ApiAstro.getAstroInfo(0, astroTypeInfo.getName(),
                    new ApiDataCallback<AstroInfo>() {
                        @Override
                        public void onSuccess(AstroInfo astroInfo) {
                            initData(astroInfo);
                        }

                        // Errors are dropped, so a failed request also leaves the previous reading
                        // on screen.
                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
        }
    }

    /**
     * 初始化数据
     *
     * @param info model
     */
    private void initData(AstroInfo info) {
        if (info == null) {
            return;
        }
        // Any exception from the views or the color parsing is printed and the rest of the update
        // is skipped, so some fields may already show new values.
        try {
            slv_love.setLevel(info.getLove_star());
            slv_money.setLevel(info.getMoney_star());
            String maskLucky = "幸运数字    " + info.getLucky_num();
            // Only the number part is drawn in the highlight color; for example, lucky number 7
            // colors just the "7" in the full line.
            TextUtils.setTextViewColor(tv_lucky_number, maskLucky, info.getLucky_num() + "",
                    Color.parseColor("#fbad15"));
            String maskColor = "幸运颜色    " + info.getLucky_color();
            TextUtils.setTextViewColor(tv_match, maskColor, info.getLucky_color(),
                    Color.parseColor("#fbad15"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
