/*
 * Keeps WordInfo rows in the shared CoreAppData.db store, keyed by dateline text. A single save
 * skips a record whose dateline already appears in that month, while the list save replaces the
 * whole table. Reads follow DbPeriod, returning null or an empty list when the query throws.
 */
package com.lormelia.core.db;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.model.WordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DbWord {

    /**
     * Duplicates are found by loading the month around the record's dateline and comparing
     * dateline strings exactly; on a match nothing is written and the caller gets no signal.
     */
    public static void save(WordInfo info) {
        List<WordInfo> list = getMonthList(info.getDateline());
        try {
            for (WordInfo wordInfo : list) {
                if (wordInfo.getDateline().equals(info.getDateline())) {
                    return;
                }
            }
            CoreAppData.db.save(info);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * Every WordInfo row is deleted before the new list is saved, so the table ends up holding
     * only these records; an empty list leaves it empty.
     */
    public static void save(List<WordInfo> wordInfos) {
        try {
            CoreAppData.db.delete(WordInfo.class);
            CoreAppData.db.save(wordInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WordInfo getInfo(String dateline) {
        WordInfo temp = null;
        try {
            temp = CoreAppData.db.selector(WordInfo.class).where("dateline", "=", dateline).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return temp;
    }

    /**
     * The input is parsed and re-formatted with TimeUtils so the <= test compares text in one
     * format; no sort is set, so which rows fill the limit is left to the store.
     */
    public static List<WordInfo> getList(String dateline, int limit) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getDate(dateline));
        dateline = TimeUtils.formatDate(cal.getTime());
        List<WordInfo> list = null;
        try {
            list = CoreAppData.db.selector(WordInfo.class).where("dateline", "<=", dateline).limit(limit).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static List<WordInfo> getMonthList(String dateline) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getDate(dateline));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        dateline = TimeUtils.formatDate(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String end = TimeUtils.formatDate(cal.getTime());
        List<WordInfo> list = null;
        try {
            list = CoreAppData.db.selector(WordInfo.class).where("dateline", ">=", dateline).and("dateline", "<=", end).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
        return list == null ? new ArrayList<>() : list;
    }

}
