/*
 * A card view that shows one chosen day: its Gregorian date, Chinese year with week number, lunar
 * month and day with weekday, a short lunar line, the festivals of the month-view cell, and the
 * day's favourable and unfavourable activities from the almanac database. The view is inflated
 * once in the constructor, and every later change comes through setDate. A tap posts a
 * CardClickEvent for tab 0 that carries the date. Until setDate has been given a non-null date,
 * taps do nothing.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.calendar.ChineseCalendar;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.haibin.calendarview.Calendar;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.zodiac.ZodiacInfo;
import com.lormelia.core.remind.db.DbZodiac;
import com.lormelia.core.utils.Lauar;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 老黄历卡片：所选日期的农历、节日与宜忌
 */
public class CardZodiac extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_date, tv_lun_year, tv_week, tv_lun_date, tv_festival, tv_huangli_yi, tv_huangli_ji;
    /**
     * Stays null until setDate gets a non-null date, and the tap listener checks it before
     * posting.
     */
    private Date mDate;

    public CardZodiac(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardZodiac(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so it becomes this FrameLayout's
        // single child, and all view lookups below search inside it.
        mRootView = View.inflate(mContext, R.layout.common_card_zodiac, null);
        addView(mRootView);
        tv_date = Tools.getViewById(mRootView, R.id.tv_date);
        tv_lun_year = Tools.getViewById(mRootView, R.id.tv_lun_year);
        tv_week = Tools.getViewById(mRootView, R.id.tv_week);
        tv_lun_date = Tools.getViewById(mRootView, R.id.tv_lun_date);
        tv_festival = Tools.getViewById(mRootView, R.id.tv_festival);
        tv_huangli_yi = Tools.getViewById(mRootView, R.id.tv_huangli_yi);
        tv_huangli_ji = Tools.getViewById(mRootView, R.id.tv_huangli_ji);
        // A tap asks for the almanac of the shown day.
        mRootView.setOnClickListener(v -> {
            if (mDate != null) {
                EventBus.getDefault().post(new CommonEvent.CardClickEvent(0, mDate));
            }
        });
    }

    /**
     * Shows the day. calendar, the month view's cell of that day, may be null; it gives the
     * festival and solar term line.
     */
    public void setDate(Date date, Calendar calendar) {
        // A null date returns at once, leaving every view and mDate as they were.
        if (date == null) {
            return;
        }
        mDate = date;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 makes January 1; this month, with year and
        // day, is the form passed to every lunar and almanac helper below.
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        LunarUtils lunarUtils = new LunarUtils();
        tv_date.setText(TimeUtils.formatDate(date, "MM月dd日"));
        tv_lun_year.setText(year + new ChineseCalendar(year, month, day).getChineseYearString()
                + " 第" + lunarUtils.getWeekInYear(year, month, day) + "周");
        tv_week.setText("农历" + lunarUtils.getLunarMonthDayString(year, month, day) + "  "
                + lunarUtils.getWeekByDateString(year, month, day));
        tv_lun_date.setText(Lauar.getSimpeLunar2(year, month, day));
        String festival = "";
        if (calendar != null) {
            festival = join(festival, calendar.getTraditionFestival());
            festival = join(festival, calendar.getGregorianFestival());
            festival = join(festival, calendar.getSolarTerm());
        }
        tv_festival.setText(festival);
        tv_festival.setVisibility(festival.equals("") ? GONE : VISIBLE);
        // "无" is shown when there is no almanac row for the day or its field is null or empty.
        String yi = "无";
        String ji = "无";
        // The lookup uses the Gregorian year, month and day, not the lunar ones.
        ZodiacInfo info = DbZodiac.getZodiacYiJi(mContext, year, month, day);
        if (info != null) {
            if (info.getYi() != null && !info.getYi().equals("")) {
                yi = info.getYi();
            }
            if (info.getJi() != null && !info.getJi().equals("")) {
                ji = info.getJi();
            }
        }
        tv_huangli_yi.setText(yi);
        tv_huangli_ji.setText(ji);
    }

    /**
     * Appends item to text with one space between them. A null or empty item returns text
     * unchanged, and an empty text returns the item alone, so no leading or doubled spaces appear.
     */
    private static String join(String text, String item) {
        if (item == null || item.equals("")) {
            return text;
        }
        return text.equals("") ? item : text + " " + item;
    }
}
