/*
 * Shows a fixed grid of twelve activity names styled as rounded tags; tapping a tag opens the
 * lucky-day page for that activity through PageUtils, and tapping tv_all opens
 * ZodiacLuckDayActivity. The list is set once in initView and never changes.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xalmanac.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LuckDayView extends FrameLayout {
    private View mRootView;
    private Context mContext;

    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.mGridView)
    private GridView mGridView;

    public LuckDayView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LuckDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    private void initView() {
        mRootView = inflate(mContext, R.layout.widget_almanac_luckday, null);
        addView(mRootView);
        // Fills tv_all and mGridView, both used right below, so it must precede the adapter and
        // listener setup.
        x.view().inject(this, mRootView);

        LuckItemAdapter adapter = new LuckItemAdapter(mContext);
        // typeArray is declared after initView, but as an instance field initializer it is
        // assigned before the constructor body calls initView, so it is non-null here.
        adapter.setList(typeArray);
        mGridView.setAdapter(adapter);

        tv_all.setOnClickListener(v -> Tools.openActivity(mContext, ZodiacLuckDayActivity.class));
    }

    /**
     * Twelve entries; an empty string would become a hidden cell that ignores taps.
     */
    private String[] typeArray = {"嫁娶", "入宅", "盖屋", "安香", "置产", "会亲友", "理发", "求医", "交易", "动土", "祭祀", "安葬",};

    /**
     * Non-static inner class, so it uses the enclosing view's mContext and View's GONE/VISIBLE.
     */
    class LuckItemAdapter extends CommonListAdapter<String> {
        private int bgColor1 = Color.parseColor("#fff8f0");
        private int bgColor2 = Color.parseColor("#f3f7fa");
        private int txtColor1 = Color.parseColor("#ef8039");
        private int txtColor2 = Color.parseColor("#747f85");

        /**
         * Replaced in the constructor by 5dp converted to pixels.
         */
        private int mRadius = 5;

        public LuckItemAdapter(Context context) {
            super(context);
            // 设置布局
            mLayoutId = R.layout.common_zodiac_luckday_list_item;
            // 圆角
            mRadius = ScreenUtils.dp2px(context, 5.0F);
        }

        @Override
        public void getCommonView(ViewHolder holder, String s, int position) {
            // 默认值
            holder.setText(R.id.tv_name, s);

            TextView tv_name = holder.getView(R.id.tv_name);
            tv_name.setText(s);
            // Visibility is set in both branches so no cell keeps the state from an earlier bind.
            if (s.equals("")) {
                tv_name.setVisibility(GONE);
            } else {
                tv_name.setVisibility(VISIBLE);
            }


            // The label background must be a GradientDrawable or this cast throws; every tag gets
            // the same fill, a 1px stroke in the text colour and the corner radius.
            GradientDrawable bgDrawable = (GradientDrawable) tv_name.getBackground();
            bgDrawable.setColor(bgColor1);
            bgDrawable.setStroke(1, txtColor1);
            bgDrawable.setCornerRadius(mRadius);
            tv_name.setTextColor(txtColor1);

            // Setting a listener on each bind replaces the earlier one, so a tap carries the name
            // bound to this position.
            holder.getConvertView().setOnClickListener(v -> {
                // 空不做处理
                if (s.equals(""))
                    return;
                PageUtils.openLuckDayActy(mContext, s, 0);
            });
        }
    }
}
