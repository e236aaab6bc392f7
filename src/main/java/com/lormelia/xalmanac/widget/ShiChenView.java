/*
 * Shows a card for the current two-hour period (时辰). It reads the day's almanac record from
 * DbZodiac, picks the entry for the current hour, and fills in that hour's 干支, its time range, its
 * 吉/凶 mark and its 宜/忌 lists. It also fills the 冲煞 and direction texts, which are looked up by
 * that 干支. The constructor runs setDate with the present time, and setDate can be called again.
 * The day record it keeps in info is what a tap on the card sends to ZodiacShiChenActivity.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacShiChenActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时辰宜忌卡片布局
 */
public class ShiChenView extends FrameLayout {
    private View mRootView;
    /**
     * Holds the day record from the most recent DbZodiac lookup in setDate. If that lookup throws,
     * the earlier value remains.
     */
    private ZodiacInfo info = null;
    private Context mContext;

    public ShiChenView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ShiChenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_shichen, null);
        addView(mRootView);

        initEvent();

        //设置日期
        setDate(Calendar.getInstance().getTime());
    }

    private void initEvent() {
        mRootView.setOnClickListener(v -> {
            //跳转到时辰页面
            Bundle bd = new Bundle();
            // Sent under the key "info". It reflects the last date passed to setDate, which is not
            // necessarily today.
            bd.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacShiChenActivity.class, bd);
        });
    }

    /**
     * 更新数据
     */
    public void setDate(Date date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH) + 1;
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

            info = DbZodiac.getZodiacInfo(mContext, mYear, mMonth, mDay);
            String[] jsArr = info.getJiShi().split(",");//吉凶值
            // The hour index comes from Lauar for the current moment, not from the date argument.
            // Subtracting one makes it a zero-based index into both the 吉凶 list and the per-hour
            // 宜忌 list, so if Lauar returns 1, index 0 is read from each.
            int hourIndex = Lauar.getLunarHourIndex() - 1; //时辰下标
            ZodiacInfo yjInfo = (ZodiacInfo) DbZodiac.getZodiacShiChenYJList(mContext, info.getId()).get(hourIndex);
            // Only the first character of each comma-separated 吉凶 item is kept, and setShiChenYiJi
            // compares it with "吉". An empty item makes substring throw.
            yjInfo.setJiShi(jsArr[hourIndex].substring(0, 1));
            //设置当前时辰宜忌
            setShiChenYiJi(yjInfo, info.getDayGz(), hourIndex);
        } catch (Exception e) {
            // Any failure is printed and leaves the views with their previous text. Failures
            // include a missing day record, an index beyond either list, or an empty item.
            e.printStackTrace();
        }
    }

    /**
     * 设置当前时辰宜忌
     *
     * @param info
     * @param dayGanZhi
     * @param hourIndex
     */
    private void setShiChenYiJi(ZodiacInfo info, String dayGanZhi, int hourIndex) {
        // The hour's 干支 is derived from the day's 干支 plus the hour index. It is also the key for
        // the 冲煞 lookup below.
        String shiChen = Lauar.getLunarHourGanZhi(dayGanZhi, hourIndex);
        TextView tvShiChen = mRootView.findViewById(R.id.tv_ganzhi_shichen);
        tvShiChen.setText(shiChen + "时");
        //设置具体的时间
        TextView tvTime = mRootView.findViewById(R.id.tv_time);
        tvTime.setText(Lauar.getLunarHourString(hourIndex));

        XButton tvJx = mRootView.findViewById(R.id.tv_jx);
        tvJx.setText(info.getJiShi());
        // Only an exact "吉" gets the orange-red fill; every other value gets the dark fill.
        if (info.getJiShi().equals("吉")) {
            tvJx.setSolidColor(Color.parseColor("#fc7146"));
        } else {
            tvJx.setSolidColor(Color.parseColor("#121212"));
        }

        TextView tvYi = mRootView.findViewById(R.id.tv_huangli_yi);
        TextView tvJi = mRootView.findViewById(R.id.tv_huangli_ji);
        // A null or empty list shows "无" instead of a blank.
        if (info.getYi() != null && !info.getYi().equals("")) {
            tvYi.setText(info.getYi());
        } else {
            tvYi.setText("无");
        }
        if (info.getJi() != null && !info.getJi().equals("")) {
            tvJi.setText(info.getJi());
        } else {
            tvJi.setText("无");
        }

        TextView tvChongSha = mRootView.findViewById(R.id.tv_chongsha);
        TextView tvWz_CS = mRootView.findViewById(R.id.tv_wz_cs);
        TextView tvWz_FS = mRootView.findViewById(R.id.tv_wz_fs);
        TextView tvWz_XS = mRootView.findViewById(R.id.tv_wz_xs);

        ZodiacInfo zodiacInfo = DbZodiac.getGanZhi(mContext, shiChen);
        // When there is no row for this 干支, the four texts keep whatever they held before.
        if (zodiacInfo != null) {
            tvChongSha.setText(zodiacInfo.getChongSha());
            tvWz_CS.setText(zodiacInfo.getCaiShen());
            tvWz_FS.setText(zodiacInfo.getFuShen());
            tvWz_XS.setText(zodiacInfo.getXiShen());
        }
    }
}
