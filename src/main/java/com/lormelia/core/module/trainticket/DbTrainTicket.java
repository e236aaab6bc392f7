/*
 * Static helpers that run TrainTicketInfo reads and writes against the shared CoreAppData.db
 * handle. Each catches every exception and turns it into a return value: 0 from save, false from
 * saveList, delete and update, an empty list from getList and null from getInfo, so callers never
 * see an exception.
 */
package com.lormelia.core.module.trainticket;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

public class DbTrainTicket {

    /**
     * After saveBindingId reports success, returns the id found on info, and
     * TrainTicketActivity.addEdit checks that it is above 0 before scheduling an alarm. Returns 0
     * when the save reports false or throws.
     */
    public static int save(TrainTicketInfo info) {
        try {
            if (CoreAppData.db.saveBindingId(info)) {
                return info.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return 0;
    }

    public static boolean saveList(List<TrainTicketInfo> list) {
        try {
            CoreAppData.db.save(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sorted on the id column; a failed query and a null result both yield a new empty list, so
     * callers can iterate without a null check.
     */
    public static List<TrainTicketInfo> getList() {
        List<TrainTicketInfo> plist = null;
        try {
            plist = CoreAppData.db.selector(TrainTicketInfo.class).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (plist == null) {
            plist = new ArrayList<>();
        }
        return plist;
    }


    public static boolean delete(int id) {
        try {
            CoreAppData.db.deleteById(TrainTicketInfo.class, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return false;
    }

    public static TrainTicketInfo getInfo(int id) {
        TrainTicketInfo info = null;
        try {
            info = CoreAppData.db.findById(TrainTicketInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return info;
    }

    public static boolean update(TrainTicketInfo info) {
        try {
            CoreAppData.db.update(info);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return false;
    }
}
