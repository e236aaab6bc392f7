/*
 * Shows one day's almanac page. After setDate receives a Calendar, initZodiac fills the solar and
 * lunar date lines, the yi/ji lists, the deity directions and taboos from DbZodiac rows, the
 * twelve-hour row and the day-number images, colouring them by whether the day is a weekend. Until
 * setDate is called, info stays null and nothing is filled. Taps on the sections open
 * ZodiacShiChenActivity or ZodiacBaiHuaActivity with the current ZodiacInfo bundled under "info",
 * so they reflect the last date set. While the view is attached, orientation readings drive the
 * embedded CompassView.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.module.zodiac.ZodiacBaiHuaActivity;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.module.zodiac.ZodiacShiChenActivity;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.xalmanac.Constants;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.views.CompassView;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HuangliView extends FrameLayout {

    @ViewInject(R.id.iv_day_number1)
    private ImageView iv_day_number1;
    @ViewInject(R.id.iv_day_number2)
    private ImageView iv_day_number2;
    @ViewInject(R.id.tv_yinli)
    private TextView tv_yinli;
    @ViewInject(R.id.tv_nongli)
    private TextView tv_nongli;
    @ViewInject(R.id.tv_huangli_yi)
    private TextView tv_huangli_yi;
    @ViewInject(R.id.tv_huangli_ji)
    private TextView tv_huangli_ji;
    @ViewInject(R.id.tv_jieri)
    private TextView tv_jieri;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    @ViewInject(R.id.tv_bj_jr)
    private TextView tv_bj_jr;
    @ViewInject(R.id.tv_bj_pengzu)
    private TextView tv_bj_pengzu;
    @ViewInject(R.id.tv_bj_taishen)
    private TextView tv_bj_taishen;
    @ViewInject(R.id.tv_bj_wuxing)
    private TextView tv_bj_wuxing;
    @ViewInject(R.id.tv_bj_xiongshen)
    private TextView tv_bj_xiongshen;
    @ViewInject(R.id.tv_wz_cs)
    private TextView tv_wz_cs;
    @ViewInject(R.id.tv_wz_fs)
    private TextView tv_wz_fs;
    @ViewInject(R.id.tv_wz_xs)
    private TextView tv_wz_xs;

    @ViewInject(R.id.tv_title_pzbj)
    private TextView tv_title_pzbj;
    @ViewInject(R.id.tv_title_zsfw)
    private TextView tv_title_zsfw;
    @ViewInject(R.id.tv_title_ts)
    private TextView tv_title_ts;
    @ViewInject(R.id.tv_title_js)
    private TextView tv_title_js;
    @ViewInject(R.id.tv_title_xs)
    private TextView tv_title_xs;
    @ViewInject(R.id.tv_title_wx)
    private TextView tv_title_wx;

    /**
     * Holds the twelve hour cells; initZodiac looks the cells up inside it by generated id names,
     * and tapping it opens the hour detail page.
     */
    @ViewInject(R.id.layout_jishi)
    private LinearLayout layout_jishi;

    @ViewInject(R.id.mCompassView)
    private CompassView mCompassView;

    /**
     * Year, 1-based month and day of the date last passed to setDate; the DbZodiac lookups and the
     * day-number images read these.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private View mRootView;
    private Context mContext;
    private SensorManager mSensorManager;
    /**
     * Day record handed to the detail pages on tap; null when the date has no yi/ji row or
     * getZodiacInfo finds none.
     */
    private ZodiacInfo info;

    /**
     * Holds the caller's Calendar by reference; later changes to it are not reflected in mYear,
     * mMonth or mDay, which are only set in setDate.
     */
    public Calendar mCal;

    /**
     * Only this two-argument constructor exists, so code creating the view must supply an
     * AttributeSet, as layout inflation does.
     */
    public HuangliView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added explicitly, so the layout's root becomes the
        // single child of this FrameLayout.
        mRootView = inflate(mContext, R.layout.widget_almanac_huangli, null);
        addView(mRootView);
        // Injection must come before initEvent, which sets a click listener on the injected
        // layout_jishi and would otherwise hit a null field.
        x.view().inject(this, mRootView);

        initEvent();

        // Fetched in the constructor, before the view can be attached, so onAttachedToWindow
        // always finds it set.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered while the view is attached to a window. Each orientation
        // reading is handed to the compass, which then redraws.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SENSOR_DELAY_GAME asks for a faster rate than SENSOR_DELAY_NORMAL; since each reading
        // triggers a compass redraw, this rate sets how often it repaints.
        mSensorManager.registerListener(mListener,
                SensorManager.SENSOR_ORIENTATION,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super mirrors the registration above, so no readings reach the
        // compass once the view leaves the window.
        mSensorManager.unregisterListener(mListener);
        super.onDetachedFromWindow();
    }

    private final SensorListener mListener = new SensorListener() {

        @Override
        public void onSensorChanged(int sensor, float[] values) {
            if (mCompassView != null) {
                // The sensor's array reference is handed over as is; the compass reads mValues in
                // the draw that invalidate schedules.
                mCompassView.mValues = values;
                mCompassView.invalidate();
            }
        }

        @Override
        public void onAccuracyChanged(int sensor, int accuracy) {

        }
    };

    private void initEvent() {
        // info is read when the tap happens, not when the listener is set, so the page opens with
        // the record from the latest setDate, or null.
        layout_jishi.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            Tools.openActivity(mContext, ZodiacShiChenActivity.class, bundle);
        });

        // Each section passes its own type code to openBaiHua; the wuxing and wx_js sections both
        // send 0.
        mRootView.findViewById(R.id.layout_yiji).setOnClickListener(v -> openBaiHua(1));
        mRootView.findViewById(R.id.layout_wuxing).setOnClickListener(v -> openBaiHua(0));
        mRootView.findViewById(R.id.layout_pzbj).setOnClickListener(v -> openBaiHua(6));
        mRootView.findViewById(R.id.layout_wx_ts).setOnClickListener(v -> openBaiHua(2));
        mRootView.findViewById(R.id.layout_wx_js).setOnClickListener(v -> openBaiHua(0));
        mRootView.findViewById(R.id.layout_wx_xs).setOnClickListener(v -> openBaiHua(4));
        mRootView.findViewById(R.id.layout_wx_wx).setOnClickListener(v -> openBaiHua(5));
    }

    /**
     * Bundles the current info, possibly null, with the section's type code under "type" and opens
     * ZodiacBaiHuaActivity.
     */
    private void openBaiHua(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putInt("type", type);
        Tools.openActivity(mContext, ZodiacBaiHuaActivity.class, bundle);
    }

    public void setDate(Calendar cal) {
        this.mCal = cal;
        this.mYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so +1 stores 1 for January; every later lookup here uses
        // this 1-based month.
        this.mMonth = mCal.get(Calendar.MONTH) + 1;
        this.mDay = mCal.get(Calendar.DAY_OF_MONTH);
        // initZodiac reads mCal and the three date fields, so they are assigned first.
        initZodiac();
        initJiRi();
    }

    private void initJiRi() {

    }

    private void initZodiac() {
        // Built from the instant in mCal; the lunar month/day and zodiac animal strings below are
        // taken from it.
        ChineseCalendar chineseCalendar = new ChineseCalendar(mCal.getTime());
        // 农历月 + 农历日
        String lunarDate = chineseCalendar.getChinese(802)
                + chineseCalendar.getChinese(803);

        LunarUtils lunarUtils = new LunarUtils();
        String week = Lauar.getWeekByDateString(mYear, mMonth, mDay);
        int weekNum = lunarUtils.getWeekInYear(mYear, mMonth, mDay);

        // Only the exact weekday names 星期六 and 星期日 set the flag; it picks the colour for these
        // titles here and the digit images in initDay.
        boolean isWeekend = week.equals("星期六") || week.equals("星期日");

        if (isWeekend) {
            tv_yinli.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_nongli.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_pzbj.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_zsfw.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_ts.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_js.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_xs.setTextColor(getResources().getColor(R.color.hl_weekend_color));
            tv_title_wx.setTextColor(getResources().getColor(R.color.hl_weekend_color));
        } else {
            tv_yinli.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_nongli.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_pzbj.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_zsfw.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_ts.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_js.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_xs.setTextColor(getResources().getColor(R.color.hl_week_color));
            tv_title_wx.setTextColor(getResources().getColor(R.color.hl_week_color));
        }

        /* 得到生肖*/
        String shengxiao = chineseCalendar.getChinese(808);

        String riqi = Lauar.getSimpeLunar2(mYear, mMonth, mDay) + "[属" + shengxiao + "]";
        tv_yinli.setText(riqi);
        // Joins the lunar month/day, the weekday and the week number; for week 5 the line ends in
        // 第5周.
        tv_week.setText("农历" + lunarDate + "   " + week + "   第" + weekNum + "周");

        // The yi/ji row is fetched first; the fuller day record comes from a second lookup further
        // down.
        ZodiacInfo yiJiInfo = DbZodiac.getZodiacYiJi(mContext, mYear, mMonth, mDay);
        // With no yi/ji row, info and the detail fields are cleared, the day-number images are
        // redrawn and the method returns. The hour row keeps what the previous date set.
        if (yiJiInfo == null){
            info = null;
            tv_huangli_yi.setText("无");
            tv_huangli_ji.setText("无");
            tv_wz_cs.setText("");
            tv_wz_fs.setText("");
            tv_wz_xs.setText("");
            tv_bj_taishen.setText("");
            tv_bj_jr.setText("");
            tv_bj_xiongshen.setText("");
            tv_bj_wuxing.setText("");
            tv_nongli.setText("");
            tv_bj_pengzu.setText("");
            initDay(isWeekend);
            return;
        }
        // Null or empty yi/ji text falls back to "无" for display only; info receives the raw
        // values below.
        String yi = "无";
        String ji = "无";

        if (yiJiInfo != null) {
            if (yiJiInfo.getYi() != null && !yiJiInfo.getYi().equals("")) {
                yi = yiJiInfo.getYi();
            }
            if (yiJiInfo.getJi() != null && !yiJiInfo.getJi().equals("")) {
                ji = yiJiInfo.getJi();
            }
        }
        tv_huangli_yi.setText(yi);
        tv_huangli_ji.setText(ji);


        // When this lookup returns null, info stays null and the deity, taboo and hour fields keep
        // the text from the previous date.
        info = DbZodiac.getZodiacInfo(mContext, mYear, mMonth, mDay);
        if (info != null) {
            // Copies the raw yi/ji onto info so the detail pages opened by taps receive them
            // together with the rest of the record.
            info.setYi(yiJiInfo.getYi());
            info.setJi(yiJiInfo.getJi());

            tv_wz_cs.setText(info.getCaiShen());
            tv_wz_fs.setText(info.getFuShen());
            tv_wz_xs.setText(info.getXiShen());

            tv_bj_taishen.setText(info.getTaiShen());
            tv_bj_jr.setText(info.getJishen());
            tv_bj_xiongshen.setText(info.getXiongShen());
            tv_bj_wuxing.setText(info.getWuXing());

            tv_nongli.setText(info.getChongSha());
            tv_bj_pengzu.setText(info.getBaiJi());

            /*12个时辰*/
            String jishi = info.getJiShi();
            // Entries are in slot order: entry i is written to cell tv_jishi{i}.
            String[] jishiArr = jishi.split(",");
            // 个数不对，则不去处理
            if (jishiArr.length == 12) {
                for (int i = 0; i < jishiArr.length; i++) {
                    // Cell ids are resolved by name at run time, so the layout must define
                    // tv_jishi0..tv_jishi11 and tv_jishi_title0..tv_jishi_title11 inside
                    // layout_jishi.
                    String jishiName = "tv_jishi" + i;
                    int jishiId = ResourceUtils.getIdRes(mContext, jishiName);
                    // Only the first character of each entry is shown; each entry needs at least
                    // one character or substring throws.
                    String jishiValue = jishiArr[i].substring(0, 1);

                    // 找到对应时辰title
                    TextView tv_jishi_title;
                    String jishiTitleId = "tv_jishi_title" + i;
                    int id1 = ResourceUtils.getIdRes(mContext, jishiTitleId);
                    tv_jishi_title = Tools.getViewById(layout_jishi, id1);

                    TextView tv_jishi;
                    // 找到对应时辰
                    tv_jishi = Tools.getViewById(layout_jishi, jishiId);
                    tv_jishi.setText(jishiValue);
                    // The hour index is 1-based against the 0-based loop: index 1 highlights slot
                    // 0, index 12 slot 11. It takes no date, so the highlight does not depend on
                    // mCal.
                    int currentJishi = Lauar.getLunarHourIndex();
                    // 设置高亮
                    if (currentJishi == (i + 1)) {
                        tv_jishi_title.setTextColor(getResources().getColor(R.color.actionbar));
                        tv_jishi.setTextColor(getResources().getColor(R.color.actionbar));
                    } else {
                        // Every other slot is reset to a fixed colour, clearing a highlight left
                        // by an earlier call.
                        tv_jishi_title.setTextColor(Color.parseColor("#6f7a80"));
                        tv_jishi.setTextColor(Color.parseColor("#6f7a80"));
                    }
                }
            }
        }

        // 处理日期图片
        initDay(isWeekend);
    }

    /**
     * Splits the day into digit images chosen by weekend flag and digit: day 7 hides the first
     * image and puts 7 in the second; day 23 shows 2 then 3. Days have at most two digits, so two
     * images suffice.
     */
    private void initDay(boolean isWeekend) {
        // 设置日期
        if (mDay < 10) {
            // 隐藏第一个图
            iv_day_number1.setVisibility(GONE);
            // 设置第二个图
            iv_day_number2.setImageResource(Constants.getNumber(isWeekend, mDay));
        } else {
            // Shown again here because an earlier single-digit day may have hidden it.
            iv_day_number1.setVisibility(VISIBLE);
            String date = String.valueOf(mDay);
            int firstNumber = Integer.parseInt(date.substring(0, 1));
            int secondNumber = Integer.parseInt(date.substring(1, 2));
            // 设置第一个图
            iv_day_number1.setImageResource(Constants.getNumber(isWeekend, firstNumber));
            // 设置第二个图
            iv_day_number2.setImageResource(Constants.getNumber(isWeekend, secondNumber));
        }
    }


}
