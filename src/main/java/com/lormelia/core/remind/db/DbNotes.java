package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.NoteInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static wrappers over CoreAppData.db for NoteInfo rows. Rows marked deleted (synType 3) wait for
 * the cloud sync and are left out of the lists and counts. Exceptions are logged, never thrown.
 */
public class DbNotes {

    /**
     * Returns the id written back into info on success, 0 when not stored.
     */
    public static int save(NoteInfo info) {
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

    public static boolean saveList(List<NoteInfo> list) {
        boolean isSuccess = true;
        try {
            CoreAppData.db.save(list);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean update(NoteInfo info) {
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
            CoreAppData.db.deleteById(NoteInfo.class, id);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Newest first. page > 0 gives that page of 20 rows; 0 gives every row. Never null.
     */
    public static List<NoteInfo> getList(int page) {
        List<NoteInfo> data = null;
        try {
            data = page > 0 ? CoreAppData.db.selector(NoteInfo.class).where("synType", "!=", 3).orderBy("id", true)
                    .limit(20).offset((page - 1) * 20).findAll()
                    : CoreAppData.db.selector(NoteInfo.class).where("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Notes written for the given day (addTime on that date), newest first. Never null.
     */
    public static List<NoteInfo> getList(Date date) {
        List<NoteInfo> data = null;
        try {
            data = CoreAppData.db.selector(NoteInfo.class).where("addTime", "like", TimeUtils.formatDate(date) + "%")
                    .and("synType", "!=", 3).orderBy("id", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Rows waiting for the cloud sync (synType above 0), oldest first.
     */
    public static List<NoteInfo> getSynList() {
        List<NoteInfo> data = null;
        try {
            data = CoreAppData.db.selector(NoteInfo.class).where("synType", ">", 0).orderBy("id").findAll();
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
            count = CoreAppData.db.selector(NoteInfo.class).where("synType", "!=", 3).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
