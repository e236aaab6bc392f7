package com.lormelia.core.remind.db;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.LQ_HDXInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The slips the user has drawn (table LQ_HDXInfo of CoreAppData.db). Errors are logged, never
 * thrown.
 */
public class DbLingQian {

    /**
     * Stores a drawn slip; its id is set to the new row's id.
     */
    public static void save(LQ_HDXInfo info) {
        try {
            CoreAppData.db.saveBindingId(info);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    /**
     * The slips drawn on the day of date, or all slips when date is null; newest first.
     */
    public static List<LQ_HDXInfo> getList(Date date) {
        List<LQ_HDXInfo> list = null;
        try {
            if (date == null) {
                list = CoreAppData.db.selector(LQ_HDXInfo.class).orderBy("date", true).findAll();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                long begin = cal.getTimeInMillis();
                cal.add(Calendar.DATE, 1);
                list = CoreAppData.db.selector(LQ_HDXInfo.class).where("date", ">=", begin)
                        .and("date", "<", cal.getTimeInMillis()).orderBy("date", true).findAll();
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static void delete(int id) {
        try {
            CoreAppData.db.deleteById(LQ_HDXInfo.class, id);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }
}
