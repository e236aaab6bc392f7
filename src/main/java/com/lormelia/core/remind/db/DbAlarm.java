package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrappers over CoreAppData.db for AlarmInfo rows. Every method catches exceptions, logs
 * them and returns a fallback value instead of throwing.
 */
public class DbAlarm {

    /**
     * Returns the id written back into info on success, 0 when not stored.
     */
    public static int save(AlarmInfo info) {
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

    public static boolean update(AlarmInfo info) {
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
            CoreAppData.db.deleteById(AlarmInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Enabled alarms first, each group by its next trigger time, so the first row is the next
     * alarm to ring. page > 0 gives that page of 20 rows; 0 gives every row. Never null.
     */
    public static List<AlarmInfo> getList(int page) {
        List<AlarmInfo> data = null;
        try {
            data = page > 0 ? CoreAppData.db.selector(AlarmInfo.class).orderBy("isEnabled", true).orderBy("time")
                    .limit(20).offset((page - 1) * 20).findAll()
                    : CoreAppData.db.selector(AlarmInfo.class).orderBy("isEnabled", true).orderBy("time").findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }
}
