/*
 * A card that shows the current double-hour of today. It loads today's almanac row, turns the
 * current hour into a zero-based index, and uses that index both in the row's comma list of good
 * or bad marks and in the per-hour list of favourable and unfavourable activities. It then looks
 * up the hour's stem-branch pair for its clash and the directions of the wealth, fortune and joy
 * gods. Everything is loaded once, when the view is built. A tap opens the twelve-hour screen with
 * the day's row under the key "info".
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacShiChenActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;

import java.util.Calendar;

/**
 * 时辰宜忌卡片：当前时辰的吉凶、宜忌与冲煞
 */
public class CardZodiacYiJi extends FrameLayout {
    private Context mContext;
    private View mRootView;
    /**
     * Today's almanac row; it stays null if its lookup throws.
     */
    private ZodiacInfo info = null;

    public CardZodiacYiJi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiacYiJi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_shichen, null);
        addView(mRootView);
        // The card opens the day's twelve hours.
        mRootView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacShiChenActivity.class, bundle);
        });
        initData();
    }

    /**
     * The current hour of today. Missing almanac rows leave the layout's text.
     */
    private void initData() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            info = DbZodiac.getZodiacInfo(mContext, year, month, day);
            // One comma-separated entry per double-hour, in the same order as the per-hour
            // activity list.
            String[] jsArr = info.getJiShi().split(",");
            // Subtracting 1 makes the hour index zero-based. For example, a helper result of 1
            // selects entry 0 of both lists.
            int hourIndex = Lauar.getLunarHourIndex() - 1;
            ZodiacInfo yjInfo = DbZodiac.getZodiacShiChenYJList(mContext, info.getId()).get(hourIndex);
            // Only the first character of the hour's entry is kept, e.g. an entry starting with
            // "吉" gives "吉".
            String jiXiong = jsArr[hourIndex].substring(0, 1);
            String shiChen = Lauar.getLunarHourGanZhi(info.getDayGz(), hourIndex);
            setText(R.id.tv_ganzhi_shichen, shiChen + "时");
            setText(R.id.tv_time, Lauar.getLunarHourString(hourIndex));
            TextView tvJx = Tools.getViewById(mRootView, R.id.tv_jx);
            tvJx.setText(jiXiong);
            // "吉" gets the orange-red background, and any other mark gets the near-black one.
            tvJx.setBackgroundColor(jiXiong.equals("吉") ? Color.parseColor("#fc7146") : Color.parseColor("#121212"));
            setText(R.id.tv_huangli_yi, yjInfo.getYi() == null || yjInfo.getYi().equals("") ? "无" : yjInfo.getYi());
            setText(R.id.tv_huangli_ji, yjInfo.getJi() == null || yjInfo.getJi().equals("") ? "无" : yjInfo.getJi());
            // Looked up by the hour's stem-branch string. When there is no match, the four views
            // below keep the layout's text.
            ZodiacInfo ganZhi = DbZodiac.getGanZhi(mContext, shiChen);
            if (ganZhi != null) {
                setText(R.id.tv_chongsha, ganZhi.getChongSha());
                setText(R.id.tv_wz_cs, ganZhi.getCaiShen());
                setText(R.id.tv_wz_fs, ganZhi.getFuShen());
                setText(R.id.tv_wz_xs, ganZhi.getXiShen());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the view by id inside the inflated root and casts it to TextView, so the id must
     * belong to a TextView.
     */
    private void setText(int id, String text) {
        ((TextView) Tools.getViewById(mRootView, id)).setText(text);
    }
}
