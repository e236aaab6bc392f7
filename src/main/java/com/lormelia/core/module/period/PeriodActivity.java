/*
 * Shows a month calendar with colored marks for period days, the ovulation day and the other
 * fertile days, plus a tip about today's phase. initView loads the stored cycle settings, then
 * calls onMonthChange for the current month. Each month change picks a direction and moves
 * thisMonthBeginDay to a cycle start in or near the shown month. It then posts a rebuild that
 * builds a PeriodInfo from that start and paints its days through initData. An EventBus
 * MenstruationEvent clears that state and rebuilds the marks from reloaded settings. Selecting a
 * day hands its date to PeriodRecordView.
 */
package com.lormelia.core.module.period;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.FontTextView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeriodActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    private TextView iv_pre, iv_next;
    private TextView tv_current_type, tv_current_day, tv_next_day;
    private FontTextView tv_date;
    private ImageView tv_today;
    private TextView tv_type1, tv_type2, tv_type3, tv_type4;

    private CalendarView mCalendarView;
    private int mYear, mMonth, mDay;

    /**
     * Null means the next onMonthChange derives the start from the stored beginTime through
     * getBegTime; otherwise getChangeTime steps it from its last value.
     */
    private Date thisMonthBeginDay = null;//当前选中月经开始时间

    /**
     * cYear and cMonth hold the month shown last. onMonthChange compares the new month with them
     * to choose mDirection, then overwrites them.
     */
    private int cYear, cMonth, cDay;
    private Calendar cal = Calendar.getInstance();

    private int mDirection = 0;// 0 当月 1 往回推 2 往后推

    private int cPeriod = Color.parseColor("#ff8788");//经期
    private int cSafety = Color.parseColor("#66b655");//安全期
    private int cOviposit = Color.parseColor("#8713ee");//排卵日
    private int cDanger = Color.parseColor("#e9b2e3");//排卵期

    private String mDate = "";

    private PeriodInfo mPeriodInfo;

    /**
     * Becomes true once initData has written the tip texts, so later month changes keep the first
     * tip; onMenstruationEvent sets it back to false.
     */
    private boolean isTipsFrist = false;
    private PeriodRecordView mPeriodRecordView;

    public static void show(Context context) {
        Intent intent = new Intent(context, PeriodActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_period_activity;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生理期");
        showLeftIcon();
        showRightButton("设置经期", v -> {
            Tools.openActivity(mContext, PeriodSetActivity.class);
        });

        tv_current_type = getViewById(R.id.tv_current_type);
        tv_current_day = getViewById(R.id.tv_current_day);
        tv_next_day = getViewById(R.id.tv_next_day);
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        tv_type2 = getViewById(R.id.tv_type2);
        // The cast requires the layout to give tv_type2 a GradientDrawable background, or it
        // throws ClassCastException. The legend swatch gets cDanger, the same color as the
        // non-ovulation fertile-day marks.
        GradientDrawable drawle = (GradientDrawable) tv_type2.getBackground();
        drawle.setColor(cDanger);

        mCalendarView = findViewById(R.id.calendarView);
        mPeriodRecordView = getViewById(R.id.mPeriodRecordView);

        // Starting from the calendar's own current date makes the first onMonthChange(cYear,
        // cMonth) call a same-month change with direction 0.
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();

        initTitle();

        // This must be created before onMonthChange below, which posts the delayed rebuild to it.
        mHandler = new Handler();

        // This has to run before onMonthChange, because getBegTime reads mPeriodInfo.beginTime and
        // cycle.
        initMenstruation();

        initEvent();
        onMonthChange(cYear, cMonth);
        // Until pref_period_set is true, the settings screen opens on top; the calendar underneath
        // has already been built from whatever settings were loaded.
        if (!PrefsUtil.getBoolean("pref_period_set", false))
            Tools.openActivity(mContext, PeriodSetActivity.class);

        mPeriodRecordView.setVisibility(View.GONE);
        UmengCount("peroid_count");
    }

    /**
     * An empty stored string, a parse failure or a null result all leave a default PeriodInfo:
     * cycle 28, 5 period days, starting now. Reloading also discards any beginTime that getBegTime
     * had advanced in memory.
     */
    private void initMenstruation() {
        String string = PrefsUtil.getString("pref_menstruation_info");
        if (!string.equals("")) {
            try {
                mPeriodInfo = CoreAppData.getGson().fromJson(string, PeriodInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mPeriodInfo==null){
            mPeriodInfo = new PeriodInfo();
        }
    }

    /**
     * Runs on the main thread. Clearing thisMonthBeginDay makes the onMonthChange call go through
     * getBegTime with the reloaded settings, for the month still shown. Clearing isTipsFrist lets
     * the tip texts be rewritten.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenstruationEvent(CommonEvent.MenstruationEvent event) {
        isTipsFrist= false;
        thisMonthBeginDay = null;
        initMenstruation();
        onMonthChange(cYear, cMonth);
    }

    /**
     * The prev, next and today buttons only move the calendar; the rebuild happens when the view
     * reports the new month to onMonthChange.
     */
    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        iv_pre.setOnClickListener(v -> {
            mCalendarView.scrollToPre();
        });
        iv_next.setOnClickListener(v -> {
            mCalendarView.scrollToNext();
        });
        tv_today.setOnClickListener(v -> {
            mCalendarView.scrollToCurrent();
        });
    }

    /**
     * Pads the month to two digits, so month 3 shows as "03月" and month 11 as "11月".
     */
    private void initTitle() {
        if (cMonth > 9) {
            tv_date.setText(cYear + "年" + cMonth + "月");
        } else {
            tv_date.setText(cYear + "年" + 0 + cMonth + "月");
        }
    }

    /**
     * Steps beginTime forward by whole cycles until it falls in the shown month or later, and
     * writes each step back into mPeriodInfo. A long cycle can step over a short month, e.g. cycle
     * 35 from Jan 28 gives Mar 4 for February. With cycle 28, a start on day 10 of a 31-day month
     * moves to day 7 of the next month.
     */
    private void getBegTime() {
        cal.setTime(mPeriodInfo.beginTime);
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH) + 1;
        // year*12+month turns a year and month into one month count, so month 1 of the next year
        // counts as one more than month 12. The recursion only moves forward, so it relies on a
        // positive cycle to end.
        if (curYear * 12 + curMonth >= cYear * 12 + cMonth) {//如果年月和当前月相同的
            thisMonthBeginDay = mPeriodInfo.beginTime;
        } else {
            cal.add(Calendar.DAY_OF_MONTH, mPeriodInfo.cycle);
            mPeriodInfo.beginTime = cal.getTime();
            getBegTime();
        }
    }

    /**
     * Steps thisMonthBeginDay back or forward by one cycle at a time, as mDirection says, until it
     * falls in the shown month or has passed it in that direction, then sets mDirection to 0.
     */
    private void getChangeTime() {
        try {
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(thisMonthBeginDay);
            int curYear = cal2.get(Calendar.YEAR);
            int curMonth = cal2.get(Calendar.MONTH) + 1;
            // diff is positive when the start lies after the shown month. With direction 1, a
            // start on April 5 and cycle 28, diff is 1, so it steps back to March 8; diff is then
            // 0 and stepping stops. With direction 0 and a start in an earlier month, it steps
            // forward.
            int diff = (curYear * 12 + curMonth) - (cYear * 12 + cMonth);
            if (diff == 0 || (mDirection == 1 ? diff < 0 : diff > 0)) {//如果年月和当前月相同的
                mDirection = 0;
            } else {
                if (mDirection == 1) {//往回推
                    cal2.add(Calendar.DAY_OF_MONTH, -mPeriodInfo.cycle);
                } else {//往后推
                    cal2.add(Calendar.DAY_OF_MONTH, mPeriodInfo.cycle);
                }
                thisMonthBeginDay = cal2.getTime();
                getChangeTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each period day and each fertile-window day becomes a scheme Calendar keyed by its toString.
     * A date that appears twice keeps only the last put. The ovulation day gets cOviposit and the
     * other fertile days get cDanger.
     */
    protected void initData(PeriodInfo periodInfo) {
        List<PeriodInfo.PeriodTimeInfo> pList = periodInfo.pList;
        List<PeriodInfo.PeriodTimeInfo> sList = periodInfo.sList;
        List<PeriodInfo.PeriodTimeInfo> oList = periodInfo.oList;
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        for (PeriodInfo.PeriodTimeInfo p : pList) {
            com.haibin.calendarview.Calendar pS = CommonUtils.getSchemeCalendar(p.year, p.month, p.day, cPeriod, "月经期");
            map.put(pS.toString(), pS);
        }
        for (PeriodInfo.PeriodTimeInfo s : sList) {
        }

        for (PeriodInfo.PeriodTimeInfo o : oList) {
            if (o.isOvipositDay) {
                com.haibin.calendarview.Calendar pS = CommonUtils.getSchemeCalendar(o.year, o.month, o.day, cOviposit, "排卵日");
                map.put(pS.toString(), pS);
            } else {
                com.haibin.calendarview.Calendar pS = CommonUtils.getSchemeCalendar(o.year, o.month, o.day, cDanger, "排卵期");
                map.put(pS.toString(), pS);
            }
        }
        mCalendarView.setSchemeDate(map);
        // The tips come from PeriodInfo and stay empty when today lies outside the cycles it
        // covers.
        if (!isTipsFrist) {
            tv_current_type.setText(periodInfo.tipsTypeMsg);
            tv_current_day.setText(periodInfo.tipsTypeDay);
            tv_next_day.setText("剩" + periodInfo.diffNextDay + "天");
            isTipsFrist = true;
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * The direction compares the new month with the last shown one. From month 5 to month 4 of the
     * same year gives 1, to any month of a later year gives 2, and any earlier year gives 1. The
     * today button is hidden only while the calendar's current month is shown.
     */
    @Override
    public void onMonthChange(int year, int month) {
        mYear = year;
        mMonth = month;
        if (mYear == mCalendarView.getCurYear() && mMonth == mCalendarView.getCurMonth()) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }

        if (mYear >= cYear) {
            if (mYear > cYear) {
                mDirection = 2;
            } else {
                if (mMonth < cMonth) {//往回推
                    mDirection = 1;
                } else if (mMonth > cMonth) {//往后推
                    mDirection = 2;
                } else {//在当月就不用变
                    mDirection = 0;
                }
            }
        } else {
            mDirection = 1;
        }

        cYear = mYear;
        cMonth = mMonth;
        initTitle();

        // The first time, the start comes forward from the stored beginTime; after that it is
        // stepped from wherever the last change left it.
        if (thisMonthBeginDay == null)
            getBegTime();
        else
            getChangeTime();

        // The rebuild runs 400 ms later and reads thisMonthBeginDay and mPeriodInfo when it runs,
        // not when posted. Each month change posts another rebuild, and earlier ones are not
        // removed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(new PeriodInfo(thisMonthBeginDay, mPeriodInfo.cycle, mPeriodInfo.durationDay));
            }
        }, 400);

    }

    /**
     * The record view gets the selected day together with cYear and cMonth, the month
     * onMonthChange last recorded.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        cDay = calendar.getDay();
        mPeriodRecordView.getPeriodRecordInfo(cYear, cMonth, cDay);
        initTitle();
    }


}
