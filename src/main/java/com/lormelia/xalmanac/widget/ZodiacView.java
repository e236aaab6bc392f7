/*
 * Shows the almanac card for one day. It shows the Gregorian month and day, the year with lunar
 * year text and week number, the lunar date with the weekday, and that day's 宜 and 忌 from
 * DbZodiac. Nothing is filled until setDate is called, which stores the date's fields and runs
 * initData. A tap posts CardClickEvent with 0 and the card's date on the default EventBus, so
 * setDate must have run before the card is tapped.
 */
package com.lormelia.xalmanac.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;
import com.lormelia.xalmanac.R;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 老黄历卡片
 */
public class ZodiacView extends FrameLayout {
    /**
     * Set only by setDate; the click handler reads it.
     */
    private Calendar mCalendar;
    private int mYear, mMonth, mDay;

    private TextView tv_lun_year,
            tv_date,
            tv_week;

    /**
     * The three annotated fields are filled by the xUtils injection in initView. The other text
     * views are filled by findViewById.
     */
    @ViewInject(R.id.tv_lun_date)
    private TextView tv_lun_date;
    @ViewInject(R.id.tv_huangli_yi)
    private TextView tv_huangli_yi;
    @ViewInject(R.id.tv_huangli_ji)
    private TextView tv_huangli_ji;

    private View mRootView;
    private ZodiacInfo info = null;
    private Context mContext;

    public ZodiacView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ZodiacView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.widget_almanac_zodiac, null);
        //带有注解的传this, 不然注解不生效
        x.view().inject(this, mRootView);
        addView(mRootView);

        tv_lun_year = mRootView.findViewById(R.id.tv_lun_year);
        tv_date = mRootView.findViewById(R.id.tv_date);
        tv_week = mRootView.findViewById(R.id.tv_week);

        mRootView.setOnClickListener(v -> {
            EventBus.getDefault().post(new CommonEvent.CardClickEvent(0, mCalendar.getTime()));
        });
    }

    /**
     * 更新数据
     */
    public void setDate(Date date) {
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The +1 gives 1 to 12, the form passed to every lunar
        // helper in initData.
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // The pattern pads month and day to two digits, each followed by its Chinese unit.
        tv_date.setText(TimeUtils.formatDate(mCalendar.getTime(), "MM月dd日"));
        initData();
    }

    private void initData() {
        String yearLunar = new ChineseCalendar(mYear, mMonth, mDay).getChineseYearString();

        LunarUtils calendarUtil = new LunarUtils();
        String dayLunar = calendarUtil.getLunarMonthDayString(mYear, mMonth, mDay);
        String weekStr = calendarUtil.getWeekByDateString(mYear, mMonth, mDay);
        int weekInYear = calendarUtil.getWeekInYear(mYear, mMonth, mDay);
        // Joins the year number, the lunar year text and the week count into one line; week 3 adds
        // " 第3周".
        tv_lun_year.setText(mYear + yearLunar + " 第" + weekInYear + "周");
        // The "农历" prefix comes first, then the lunar month and day, two spaces, and the weekday.
        tv_week.setText("农历" + dayLunar + "  " + weekStr);

        //获取农历 //正月 初六
        String simpeLunar = Lauar.getSimpeLunar2(mYear, mMonth, mDay);
        tv_lun_date.setText(simpeLunar);

        //各天具体老黄历信息
        ZodiacInfo info = DbZodiac.getZodiacYiJi(mContext, mYear, mMonth, mDay);
        // With no record for the day, the yi and ji views show the default placeholder.
        if (info == null) {
            tv_huangli_yi.setText("无");
            tv_huangli_ji.setText("无");
            return;
        }
        // A record with an empty or null 宜 or 忌 still falls back to "无".
        String lunaYi = "无";
        String lunaJi = "无";
        if (info != null) {
            if (info.getYi() != null && !info.getYi().equals("")) {
                lunaYi = info.getYi();
            }
            if (info.getJi() != null && !info.getJi().equals("")) {
                lunaJi = info.getJi();
            }
        }
        tv_huangli_yi.setText(lunaYi);
        tv_huangli_ji.setText(lunaJi);
    }
}
