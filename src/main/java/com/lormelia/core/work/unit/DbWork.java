package com.lormelia.core.work.unit;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over CoreAppData.db for WorkInfo and WorkTypeInfo. Exceptions are caught and
 * turned into fallback values.
 */
public class DbWork {

    /**
     * Saves or, when the id is set, updates the record.
     *
     * @return the record's id, 0 when the save failed
     */
    public static int save(WorkInfo info) {
        int infoId = 0;
        try {
            if (info.getId() > 0) {
                CoreAppData.db.update(info);
                infoId = info.getId();
            } else if (CoreAppData.db.saveBindingId(info)) {
                infoId = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return infoId;
    }

    public static boolean delete(int id) {
        boolean flag = true;
        try {
            CoreAppData.db.deleteById(WorkInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
            L.e(e.getMessage());
        }
        return flag;
    }

    /**
     * The records of one month and channel, ordered by day. Never null.
     *
     * @param month 1-12
     */
    public static List<WorkInfo> getMonthList(int year, int month, int channelId) {
        List<WorkInfo> infoList = null;
        try {
            infoList = CoreAppData.db.selector(WorkInfo.class)
                    .where("year", "=", year)
                    .and("month", "=", month)
                    .and("channelId", "=", channelId)
                    .orderBy("day", false)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }

    /**
     * Saves a new type.
     *
     * @return its id, 0 when the save failed
     */
    public static int saveType(WorkTypeInfo info) {
        int infoId = 0;
        try {
            if (CoreAppData.db.saveBindingId(info)) {
                infoId = info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return infoId;
    }

    /**
     * The types of one channel in the order they were added. Never null.
     */
    public static List<WorkTypeInfo> getTypeList(int channelId) {
        List<WorkTypeInfo> infoList = null;
        try {
            infoList = CoreAppData.db.selector(WorkTypeInfo.class)
                    .where("channelId", "=", channelId)
                    .orderBy("id", false)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        return infoList;
    }
}
