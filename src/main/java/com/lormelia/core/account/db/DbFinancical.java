/*
 * Reads and writes FinancialInfo rows in the shared xUtils database, CoreAppData.db, which
 * CoreAppData.onCreate must have opened before any call. The period queries turn a Date into a
 * half-open range of formatted day strings and all funnel into getList, which adds the optional
 * kind and category filters. Because the days are zero-padded "yyyy-MM-dd" text, string comparison
 * follows calendar order. Sync code reads getSynList, and FinancialInfo's add, update and delete
 * call the write methods.
 */
package com.lormelia.core.account.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.model.FinancialInfo;

import org.xutils.db.Selector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static wrappers over CoreAppData.db for bookkeeping records. Rows marked deleted (synType 3)
 * are left out of every list and count. Every method catches exceptions, logs them and returns a
 * fallback value.
 */
public class DbFinancical {

    /**
     * Returns the new id, or 0 when nothing was stored.
     */
    public static int save(FinancialInfo info) {
        int id = 0;
        try {
            // saveBindingId writes the generated key back into info, which is why the id can be
            // read from it afterwards.
            if (CoreAppData.db.saveBindingId(info)) {
                id = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    public static boolean saveList(List<FinancialInfo> list) {
        boolean isSuccess = true;
        try {
            // The whole list is written in one call; any failure makes the result false without
            // saying which rows were stored.
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean update(FinancialInfo info) {
        boolean isSuccess = false;
        try {
            CoreAppData.db.update(info);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return isSuccess;
    }

    public static boolean delete(int id) {
        boolean isSuccess = true;
        try {
            // Removes the row for good, unlike the synType 3 mark kept for records already on the
            // server.
            CoreAppData.db.deleteById(FinancialInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Rows waiting for the server (synType above 0), oldest first.
     */
    public static List<FinancialInfo> getSynList() {
        List<FinancialInfo> data = null;
        try {
            data = CoreAppData.db.selector(FinancialInfo.class).where("synType", ">", 0).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public static long getCount() {
        long count = 0;
        try {
            // Counts every stored record except those marked deleted, whatever their date.
            count = CoreAppData.db.selector(FinancialInfo.class).where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 某一天的记录
     */
    public static List<FinancialInfo> getDayList(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String start = TimeUtils.formatDate(cal.getTime());
        // The end is the next day and is exclusive, so only this day matches.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return getList(start, TimeUtils.formatDate(cal.getTime()), -1, null);
    }

    /**
     * 本周（周一至周日）的记录. type -1 means either kind, a null name any category.
     */
    public static List<FinancialInfo> getWeekList(Date date, int type, String name) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        // With Monday as the first day, a Sunday moves back six days to its own week's Monday
        // rather than forward; the end, seven days later, is the next Monday and is exclusive.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String start = TimeUtils.formatDate(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return getList(start, TimeUtils.formatDate(cal.getTime()), type, name);
    }

    public static List<FinancialInfo> getMonthList(Date date) {
        return getMonthList(date, -1, null);
    }

    /**
     * 本月的记录
     */
    public static List<FinancialInfo> getMonthList(Date date, int type, String name) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The start is the 1st of the month and the end the 1st of the next; setting the day
        // before adding keeps the end from clamping to a short month's last day.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String start = TimeUtils.formatDate(cal.getTime());
        cal.add(Calendar.MONTH, 1);
        return getList(start, TimeUtils.formatDate(cal.getTime()), type, name);
    }

    /**
     * 本年的记录
     */
    public static List<FinancialInfo> getYearList(Date date, int type, String name) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Day 1 of this year and day 1 of the next bound the whole year.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        String start = TimeUtils.formatDate(cal.getTime());
        cal.add(Calendar.YEAR, 1);
        return getList(start, TimeUtils.formatDate(cal.getTime()), type, name);
    }

    /**
     * Records with start <= addTime < end ("yyyy-MM-dd"), newest day first.
     */
    private static List<FinancialInfo> getList(String start, String end, int type, String name) {
        List<FinancialInfo> data = null;
        try {
            Selector<FinancialInfo> selector = CoreAppData.db.selector(FinancialInfo.class)
                    .where("addTime", ">=", start).and("addTime", "<", end).and("synType", "!=", 3);
            if (type != -1) {
                selector.and("type", "=", type);
            }
            if (name != null) {
                selector.and("name", "=", name);
            }
            // addTime descending, then id descending, puts a day's later-saved records first,
            // since generated ids grow with each save.
            data = selector.orderBy("addTime", true).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        // A failed query yields an empty list, never null, so callers can iterate without checks.
        if (data == null) data = new ArrayList<>();
        return data;
    }
}
