/*
 * Reads and writes PeriodRecordInfo rows in the shared CoreAppData.db store, looking them up by
 * their dateline text. Writes choose update or insert by whether the id is positive, and the local
 * variant also stamps a sync type first. Query failures are caught and printed, so lookups return
 * null for one record, an empty list for ranges and 0 for the count.
 */
package com.lormelia.core.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.period.PeriodRecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbPeriod {

    /**
     * A positive id counts as an existing row and gets sync type 2 before the update; any other id
     * gets sync type 1 and goes through saveBindingId. Errors are only printed, so the caller
     * cannot tell a failed write from a good one.
     */
    public static void saveOrUpdateLocal(PeriodRecordInfo info) {
        try {
            if (info.getId() > 0) {
                info.setSynType(2);
                CoreAppData.db.update(info);
            } else {
                info.setSynType(1);
                CoreAppData.db.saveBindingId(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveOrUpdate(PeriodRecordInfo info) {
        try {
            if (info.getId() > 0)
                CoreAppData.db.update(info);
            else
                CoreAppData.db.saveBindingId(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PeriodRecordInfo getInfo(String dateline) {
        PeriodRecordInfo temp = null;
        try {
            temp = CoreAppData.db.selector(PeriodRecordInfo.class).where("dateline", "=", dateline).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return temp;
    }

    public static List<PeriodRecordInfo> getList(String dateline, int limit) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getDate(dateline));
        dateline = TimeUtils.formatDate(cal.getTime());
        List<PeriodRecordInfo> list = null;
        try {
            list = CoreAppData.db.selector(PeriodRecordInfo.class).where("dateline", "<=", dateline).limit(limit).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Day 1 and the actual last day of the dateline's month bound an inclusive range: a 30-day
     * month runs from day 1 to day 30, and February in a leap year ends on day 29.
     */
    public static List<PeriodRecordInfo> getMonthList(String dateline) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getDate(dateline));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        dateline = TimeUtils.formatDate(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String end = TimeUtils.formatDate(cal.getTime());
        List<PeriodRecordInfo> list = null;
        try {
            list = CoreAppData.db.selector(PeriodRecordInfo.class).where("dateline", ">=", dateline).and("dateline", "<=", end).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Any failure yields 0, the same value as an empty table.
     */
    public static int count() {
        int count = 0;
        try {
            count = CoreAppData.db.selector(PeriodRecordInfo.class).findAll().size();
        } catch (Exception e) {
        }
        return count;
    }

}
