package com.lormelia.core.remind.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.model.LQ_HDXInfo;

import java.util.Date;

/**
 * Draws 黄大仙 fortune slips from the hdx table of the bundled huangli.db.
 */
public class DbHdxSql {

    /**
     * One slip picked at random, dated now; null if the database cannot be read.
     */
    public static LQ_HDXInfo getRandomLQInfo(Context context) {
        LQ_HDXInfo info = null;
        try (SQLiteDatabase db = DbZodiac.openDb(context, "huangli");
             Cursor c = db.rawQuery("SELECT qianNum, xiongji, title, qianci FROM hdx ORDER BY RANDOM() LIMIT 1", null)) {
            if (c.moveToFirst()) {
                info = new LQ_HDXInfo();
                info.qianNum = c.getInt(0);
                info.xiongji = c.getString(1);
                info.title = c.getString(2);
                info.qianci = c.getString(3);
                info.date = new Date();
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return info;
    }
}
