package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.RememberInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static wrappers over CoreAppData.db for RememberInfo rows (birthdays, anniversaries,
 * countdowns). Rows marked deleted (synType 3) are left out of the lists and counts. Exceptions
 * are logged, never thrown.
 */
public class DbRemember {

    /**
     * Returns the id written back into info on success, 0 when not stored.
     */
    public static int save(RememberInfo info) {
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

    public static boolean saveList(List<RememberInfo> list) {
        boolean isSuccess = true;
        try {
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean update(RememberInfo info) {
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
            CoreAppData.db.deleteById(RememberInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * All rows, newest first. Never null.
     */
    public static List<RememberInfo> getList() {
        List<RememberInfo> data = null;
        try {
            data = CoreAppData.db.selector(RememberInfo.class).where("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * The rows whose yearly day falls on the given date; a lunar date is turned into that year's
     * Gregorian day first.
     */
    public static List<RememberInfo> getList(Date date) {
        List<RememberInfo> list = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        String dateStr = TimeUtils.formatDate(date);
        for (RememberInfo info : getList()) {
            Date brithday = TimeUtils.getDate(info.getBrithday());
            if (brithday == null) continue;
            Calendar cal = Calendar.getInstance();
            cal.setTime(brithday);
            cal.set(Calendar.YEAR, day.get(Calendar.YEAR));
            String gregorian = info.isLunar_mode() ? LunarUtils.getGregorianDay(cal) : TimeUtils.formatDate(cal.getTime());
            if (dateStr.equals(gregorian)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Rows waiting for the cloud sync (synType above 0), oldest first.
     */
    public static List<RememberInfo> getSynList() {
        List<RememberInfo> data = null;
        try {
            data = CoreAppData.db.selector(RememberInfo.class).where("synType", ">", 0).orderBy("id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Number of rows, the ones waiting to be synced included (deleted ones left out).
     */
    public static long getCountAllSyn() {
        long count = 0;
        try {
            count = CoreAppData.db.selector(RememberInfo.class).where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
