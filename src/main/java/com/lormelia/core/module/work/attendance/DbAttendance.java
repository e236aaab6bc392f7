/*
 * Static access to the attendance table through CoreAppData.db. Every method catches exceptions,
 * prints them, and in most cases logs them too. Instead of throwing, each returns a fallback: 0
 * for save and getCount, false for the boolean writes, null for getInfo, and an empty list for the
 * queries. Rows with synType 3 are left out of the month, year and count queries. getSynList
 * returns every row whose synType is above 0.
 */
package com.lormelia.core.module.work.attendance;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

public class DbAttendance {
    /**
     * Returns the id the database bound into info on insert, or 0 when the insert throws or
     * reports false.
     */
    public static int save(AttendanceInfo info) {
        int id = 0;
        try {
            if (CoreAppData.db.saveBindingId(info)) {
                id = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return id;
    }

    /**
     * Writes the whole list in one call; a failure returns false without a log entry.
     */
    public static boolean saveList(List<AttendanceInfo> list) {
        boolean isSuccess=true;
        try {
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Success means only that no exception was thrown.
     */
    public static boolean delete(int id) {
        boolean isSuccess=true;
        try {
            CoreAppData.db.deleteById(AttendanceInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess=false;
        }
        return isSuccess;
    }

    public static AttendanceInfo getInfo(int id) {
        AttendanceInfo data = null;
        try {
            data = CoreAppData.db.findById(AttendanceInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return data;
    }

    /**
     * The month is 1-based, matching the value AttendanceFragment stores. The result is never
     * null.
     */
    public static List<AttendanceInfo> getMonthList(int year, int month) {
        List<AttendanceInfo> data = null;
        try {
            data = CoreAppData.db.selector(AttendanceInfo.class).where("year", "==",year)
                    .and("month","==",month).and("synType", "!=", 3).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if(data==null) data = new ArrayList<>();
        return data;
    }

    public static List<AttendanceInfo> getYearList(int year) {
        List<AttendanceInfo> data = null;
        try {
            data = CoreAppData.db.selector(AttendanceInfo.class).where("year", "==",year)
                    .and("synType", "!=", 3).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if(data==null) data = new ArrayList<>();
        return data;
    }

    /**
     * True once the update call returns without throwing.
     */
    public static boolean update(AttendanceInfo info) {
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

    public static List<AttendanceInfo> getSynList() {
        List<AttendanceInfo> data = null;
        try {
            data = CoreAppData.db.selector(AttendanceInfo.class).orderBy("id", true).where("synType", ">", "0").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if(data==null) data = new ArrayList<>();
        return data;
    }

    public static long getCount() {
        long count = 0;
        try {
            count = CoreAppData.db.selector(AttendanceInfo.class).where("synType", "!=", 3).count();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
