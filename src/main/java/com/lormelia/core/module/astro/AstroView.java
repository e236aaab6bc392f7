/*
 * Compound view that shows one sign's fortune for a chosen period: today, tomorrow, this week,
 * this month or this year. It inflates its own layout, builds the period tabs, and wires the
 * archive and pairing cards to open their activities. Nothing loads until setAstroType supplies
 * the sign. That call and every tab selection go through getData, which sends the tab index as the
 * request type and passes the response to setData. mType links the selected tab to the responses
 * that are accepted.
 */
package com.lormelia.core.module.astro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.StarLevelView;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiAstro;

import java.util.ArrayList;

/*
 * 星座运势
 */
public class AstroView extends FrameLayout {
    /**
     * The index of each title is the type sent to ApiAstro and checked in setData, where 3 is the
     * month layout and 4 the year layout.
     */
    private String[] titles = {"今天", "明天", "本周", "本月", "本年"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private Context mContext;
    private View mRootView;
    private TextView tv_luck_all;
    private StarLevelView slv_all;
    private StarLevelView slv_love;
    private StarLevelView slv_work;
    private StarLevelView slv_money;
    private TextView tv_color;
    private TextView tv_number;
    private TextView tv_friend;
    private TextView tv_lucky_direction;
    private TextView tv_health_index;
    private TextView tv_month_youshi;
    private TextView tv_month_lieshi;
    private TextView tv_luck_month;
    private TextView tv_luck_colors;
    private TextView tv_summary;
    private TextView tv_txt_love;
    private TextView tv_txt_work;
    private TextView tv_txt_money;
    private AstroTypeInfo mAstroTypeInfo;
    private CommonTabLayout mSegmentTabLayout;
    /**
     * Index of the selected tab. It starts at 0, so the first load after setAstroType is for
     * "today".
     */
    private int mType = 0;

    public AstroView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AstroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The inflated tree is added to this view before the lookups below, so findViewById on
        // this view finds its children.
        mRootView = View.inflate(mContext, R.layout.common_astro_layout_view, null);
        addView(mRootView);

        tv_luck_all = findViewById(R.id.tv_luck_all);
        slv_all = findViewById(R.id.slv_all);
        slv_love = findViewById(R.id.slv_love);
        slv_work = findViewById(R.id.slv_work);
        slv_money = findViewById(R.id.slv_money);

        tv_color = findViewById(R.id.tv_color);
        tv_number = findViewById(R.id.tv_number);

        tv_lucky_direction = findViewById(R.id.tv_lucky_direction);
        tv_friend = findViewById(R.id.tv_friend);
        tv_health_index = findViewById(R.id.tv_health_index);
        tv_month_youshi = findViewById(R.id.tv_month_youshi);
        tv_month_lieshi = findViewById(R.id.tv_month_lieshi);

        tv_summary = findViewById(R.id.tv_summary);
        tv_txt_love = findViewById(R.id.tv_txt_love);
        tv_txt_work = findViewById(R.id.tv_txt_work);
        tv_txt_money = findViewById(R.id.tv_txt_money);
        tv_luck_month = findViewById(R.id.tv_luck_month);
        tv_luck_colors = findViewById(R.id.tv_luck_colors);

        mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);
        // One tab entry per title, with no icons.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        mSegmentTabLayout.setTabData(mTabEntities);
        mSegmentTabLayout.setIndicatorAnimEnable(false);
        mSegmentTabLayout.setTextUnselectColor(getResources().getColor(R.color.astro_tab_unselect_color));
        mSegmentTabLayout.setTextSelectColor(getResources().getColor(R.color.astro_tab_select_color));
        mSegmentTabLayout.setIndicatorColor(getResources().getColor(R.color.astro_tab_bg_color));

        initEvent();
    }

    private void initEvent() {
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // mType must be updated before getData so that the request and its staleness check
                // both use the new tab.
                mType = position;
                getData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // If either card is missing, findViewById returns null and setOnClickListener throws. The
        // catch keeps construction from failing, but any listener after the failing one is not
        // set.
        try {
            findViewById(R.id.card_doc).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // mAstroTypeInfo is read at click time, so the archive shows whichever sign was
                // set last; it is null if setAstroType was never called.
                bundle.putSerializable("info", mAstroTypeInfo);
                Tools.openActivity(mContext, AstroDocActivity.class, bundle);
            });

            findViewById(R.id.card_pair).setOnClickListener(v -> Tools.openActivity(mContext, AstroPairActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires setAstroType to have been called first, or getName throws on null. mType is read
     * when the request is made, and a response for a tab no longer selected is ignored. On error,
     * the previous content stays.
     */
    private void getData() {
        final int type = mType;
        ApiAstro.getAstroInfo(type, mAstroTypeInfo.getName(), new ApiDataCallback<AstroInfo>() {
            @Override
            public void onSuccess(AstroInfo info) {
                if (type != mType) {
                    return;
                }
                setData(type, info);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Sets the sign and loads the selected tab. Calling this again with another sign reloads the
     * same period for the new sign.
     */
    public void setAstroType(AstroTypeInfo info) {
        mAstroTypeInfo = info;
        getData();
    }

    private void setData(int type, AstroInfo info) {
        // Exactly one of the three header layouts is shown: layout_top3 for type 4, layout_top2
        // for type 3, and layout_top1 for every other type (0–2).
        if (type == 4) {
            findViewById(R.id.layout_top1).setVisibility(View.GONE);
            findViewById(R.id.layout_top2).setVisibility(View.GONE);
            findViewById(R.id.layout_top3).setVisibility(View.VISIBLE);
        } else if (type == 3) {
            findViewById(R.id.layout_top1).setVisibility(View.GONE);
            findViewById(R.id.layout_top2).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_top1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top2).setVisibility(View.GONE);
            findViewById(R.id.layout_top3).setVisibility(View.GONE);
        }

        // Every field is filled from the same response whatever the type. If a call throws, the
        // fields set before it keep their new values and the rest keep their previous ones.
        try {
            tv_luck_all.setText(info.getGeneral_star() + "");
            slv_all.setLevel(info.getGeneral_star());
            slv_love.setLevel(info.getLove_star());
            slv_work.setLevel(info.getWork_star());
            slv_money.setLevel(info.getMoney_star());

            tv_color.setText(info.getLucky_color());
            tv_number.setText(info.getLucky_num() + "");

            tv_friend.setText(info.getLucky_astro());
            tv_lucky_direction.setText(info.getLucky_direction());
            tv_health_index.setText(info.getHealth_index());
            tv_month_youshi.setText(info.getMonth_advantage());
            tv_month_lieshi.setText(info.getMonth_weakness());
            tv_luck_month.setText(info.getLucky_month());
            // Uses the same getter as tv_color, so the two views always show the same lucky
            // colour.
            tv_luck_colors.setText(info.getLucky_color());

            tv_summary.setText(info.getGeneral_txt());
            tv_txt_love.setText(info.getLove_txt());
            tv_txt_work.setText(info.getWork_txt());
            tv_txt_money.setText(info.getMoney_txt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
