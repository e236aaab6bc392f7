package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static wrappers over CoreAppData.db for ScheduleInfo rows (todos). Rows marked deleted
 * (synType 3) are left out of the lists and counts. Exceptions are logged, never thrown.
 */
public class DbSchedule {

    /**
     * Returns the id written back into info on success, 0 when not stored.
     */
    public static int save(ScheduleInfo info) {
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

    public static boolean saveList(List<ScheduleInfo> list) {
        boolean isSuccess = true;
        try {
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean update(ScheduleInfo info) {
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
            CoreAppData.db.deleteById(ScheduleInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Todos starting in [start, end), by start time. Never null.
     */
    public static List<ScheduleInfo> getList(long start, long end) {
        List<ScheduleInfo> data = null;
        try {
            data = CoreAppData.db.selector(ScheduleInfo.class).where("startTime", ">=", start).and("startTime", "<", end)
                    .and("synType", "!=", 3).orderBy("startTime").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Todos of one state (0 open, 1 done), by start time. Never null.
     */
    public static List<ScheduleInfo> getStateList(int state) {
        List<ScheduleInfo> data = null;
        try {
            data = CoreAppData.db.selector(ScheduleInfo.class).where("state", "=", state)
                    .and("synType", "!=", 3).orderBy("startTime").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Start times of the todos in the given month (1-12). The list is a new, modifiable one.
     */
    public static List<Long> getMonthTaskList(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        long start = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 1);
        List<Long> list = new ArrayList<>();
        for (ScheduleInfo info : getList(start, cal.getTimeInMillis())) {
            list.add(info.getStartTime());
        }
        return list;
    }

    /**
     * Rows waiting for the cloud sync (synType above 0), oldest first.
     */
    public static List<ScheduleInfo> getSynList() {
        List<ScheduleInfo> data = null;
        try {
            data = CoreAppData.db.selector(ScheduleInfo.class).where("synType", ">", 0).orderBy("id").findAll();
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
            count = CoreAppData.db.selector(ScheduleInfo.class).where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
