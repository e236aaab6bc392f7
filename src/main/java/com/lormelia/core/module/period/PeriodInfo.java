/*
 * Lays out menstrual cycle phases by date for a calendar. The three-argument constructor runs
 * initData for the given start plus three cycles before it and three after, each cycle spanning
 * cycle days. initData sorts each day into pList (the first durationDay days), oList (the window
 * around ovulation, at start + cycle − 14) or sList (the rest). It also fills the tip fields when
 * that day is today. The no-argument constructor only sets defaults: cycle 28, 5 period days,
 * starting now.
 */
package com.lormelia.core.module.period;

import com.dravovo.mdroid.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeriodInfo {

    public Date beginTime;//开始时间
    public long endTime;
    public int cycle;//间隔时间
    public int durationDay;//持续时间

    public String tipsTypeMsg = "";
    public String tipsTypeDay = "";
    public int diffNextDay;

    public List<PeriodTimeInfo> pList = new ArrayList<>();//经期list
    public List<PeriodTimeInfo> sList = new ArrayList<>();//安全期list
    public List<PeriodTimeInfo> oList = new ArrayList<>();//排卵期list
    public Date ovipositDay;//排卵日

    private java.util.Calendar cal;

    public PeriodInfo() {
        this.cycle = 28;
        this.durationDay = 5;
        cal = java.util.Calendar.getInstance();
        this.beginTime = cal.getTime();
    }

    /**
     * The seven cycles form one contiguous run of days without overlap, so today falls in at most
     * one cycle and the tip is written at most once.
     */
    public PeriodInfo(Date beginTime, int cycle, int durationDay) {
        this.durationDay = durationDay;
        this.cycle = cycle;
        this.beginTime = beginTime;

        Calendar calBegin = java.util.Calendar.getInstance();
        calBegin.setTime(beginTime);

        initData(beginTime);
        calBegin.setTime(beginTime);
        for (int i = 0; i < 3; i++) {
            calBegin.add(Calendar.DAY_OF_MONTH, -cycle);
            initData(calBegin.getTime());
        }
        calBegin.setTime(beginTime);
        for (int i = 0; i < 3; i++) {
            calBegin.add(Calendar.DAY_OF_MONTH, cycle);
            initData(calBegin.getTime());
        }
    }

    //初始化数据
    private void initData(Date timeM) {
        Calendar calPeriod = Calendar.getInstance();
        calPeriod.setTime(timeM);
        // With cycle 28, this is start + 14, which is day 15 of the cycle.
        calPeriod.add(Calendar.DAY_OF_MONTH, cycle - 14);
        ovipositDay = calPeriod.getTime();//排卵日

        calPeriod.setTime(timeM);
        boolean isSafety = false;
        int pIndex = 1;//便于经期提示第几天
        int oIndex = 1;//便于排卵期提示第几天
        int sIndex = 1;//便于安全期提示第几天

        int pTotal = 0;
        int sTotal = 0;
        int oTotal = 0;
        // Day i of the cycle is start + (i − 1), so exactly cycle days are classified.
        for (int i = 1; i <= cycle; i++) {
            if (i > 1)
                calPeriod.add(Calendar.DAY_OF_MONTH, 1);
            boolean isToday = TimeUtils.isToday(calPeriod.getTime());
            //经期
            PeriodTimeInfo p = new PeriodTimeInfo();
            p.year = calPeriod.get(Calendar.YEAR);
            p.month = calPeriod.get(Calendar.MONTH) + 1;
            p.day = calPeriod.get(Calendar.DAY_OF_MONTH);
            if (i <= durationDay) {
                pList.add(p);
                if (isToday && tipsTypeMsg.equals("")) {
                    tipsTypeMsg = "当前处在月经期";
                    tipsTypeDay = "第" + pIndex + "天";
                    // The three totals count the days of this cycle before today. For today on day
                    // 10 of a 28-day cycle, the result is 28 − 9 = 19, the number of days until
                    // the next start.
                    diffNextDay = (cycle - pTotal - oTotal - sTotal);
                }
                pIndex++;
                pTotal++;
                sIndex = 1;
                oIndex = 1;
                isSafety = false;
            } else {
                isSafety = true;
            }
            //已标记为经期的日子不再参与排卵期和安全期
            boolean inPeriodList = false;
            for (PeriodTimeInfo item : pList) {
                if (item.year == p.year && item.month == p.month && item.day == p.day) {
                    inPeriodList = true;
                }
            }
            if (!inPeriodList) {
                // The pIndex, oIndex and sIndex resets make the day number in the tip count
                // consecutive days of the same phase only.
                int day = getODay(calPeriod.getTimeInMillis());
                if (day > 0) {
                    if (day == 2)
                        p.isOvipositDay = true;
                    oList.add(p);
                    if (isToday && tipsTypeMsg.equals("")) {
                        tipsTypeMsg = "当前处在易孕期";
                        tipsTypeDay = "第" + oIndex + "天";
                        diffNextDay = (cycle - pTotal - oTotal - sTotal);
                    }
                    oIndex++;
                    oTotal++;
                    pIndex = 1;
                    sIndex = 1;
                    isSafety = false;
                }
                if (isSafety) {
                    sList.add(p);

                    if (isToday && tipsTypeMsg.equals("")) {
                        tipsTypeMsg = "当前处在安全期";
                        tipsTypeDay = "第" + sIndex + "天";
                        diffNextDay = (cycle - pTotal - oTotal - sTotal);
                    }
                    sIndex++;
                    sTotal++;
                    pIndex = 1;
                    oIndex = 1;
                }
            }

        }
    }

    // 0 不是 1 排卵期 2排卵日
    private int getODay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(ovipositDay);
        int d = TimeUtils.getDaysInterval(time, c.getTimeInMillis());
        if ((d < 0 && Math.abs(d) <= 4) || (d > 0 && d <= 5))
            return 1;
        else if (d == 0) {
            return 2;
        }
        return 0;
    }


    /**
     * Holds one date as year, 1-based month and day of month, with a flag for the ovulation day.
     */
    public class PeriodTimeInfo {
        public int year;
        public int month;
        public int day;
        public boolean isOvipositDay = false;
    }

}
