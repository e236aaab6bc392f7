package com.lormelia.core.remind.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ZipUtils;
import com.lormelia.core.model.DreamInfo;
import com.lormelia.core.module.zodiac.ZodiacInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the bundled almanac database huangli.db (tables huangli, ganzhi, shichen, baihua) and the
 * dream database dream.db (table dream). Both live in the app's databases folder, unpacked from
 * assets db/huangli.zip and db/dream.zip. Errors are logged, never thrown: a day without a row
 * gives null.
 */
public class DbZodiac {

    private static final String DAY_COLUMNS = "g.id, g.ganzhi, h.yi, h.ji, g.taishen, h.jishen, h.xiongshen, g.wuxing, "
            + "g.baiji, g.chongsha, g.caishen, g.fushen, g.xishen, g.jishi";
    private static final String GANZHI_COLUMNS = "g.id, g.ganzhi, '', '', g.taishen, '', '', g.wuxing, "
            + "g.baiji, g.chongsha, g.caishen, g.fushen, g.xishen, g.jishi";

    /**
     * Opens databases/name.db read-only. If the file is not there yet it is unpacked from assets
     * db/name.zip first, the way SplashActivity and ZodiacDreamActivity do it.
     */
    static SQLiteDatabase openDb(Context context, String name) throws Exception {
        String dir = context.getApplicationInfo().dataDir + "/databases";
        String path = dir + "/" + name + ".db";
        if (!FileUtil.isFileExist(path)) {
            FileUtil.makeDir(dir);
            SDCardUtils.copyFromAssetsToSdcard(context, true, "db/" + name + ".zip", dir + "/" + name + ".zip");
            ZipUtils.UnZipFolder(dir + "/" + name + ".zip", dir);
        }
        return SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private static String date(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * 宜/忌 of a day (month 1-based), or null.
     */
    public static ZodiacInfo getZodiacYiJi(Context context, int year, int month, int day) {
        ZodiacInfo info = null;
        try (SQLiteDatabase db = openDb(context, "huangli");
             Cursor c = db.rawQuery("SELECT yi, ji FROM huangli WHERE date = ?", new String[]{date(year, month, day)})) {
            if (c.moveToFirst()) {
                info = new ZodiacInfo();
                info.setYi(c.getString(0));
                info.setJi(c.getString(1));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * The whole almanac of a day (month 1-based), or null. Its id is the day's ganzhi number.
     */
    public static ZodiacInfo getZodiacInfo(Context context, int year, int month, int day) {
        return queryInfo(context, "SELECT " + DAY_COLUMNS + " FROM huangli h JOIN ganzhi g ON g.id = h.gzid WHERE h.date = ?",
                date(year, month, day));
    }

    /**
     * The directions and 冲煞 of a ganzhi (of a day or of an hour, e.g. "丙子"), or null.
     */
    public static ZodiacInfo getGanZhi(Context context, String ganZhi) {
        return queryInfo(context, "SELECT " + GANZHI_COLUMNS + " FROM ganzhi g WHERE g.ganzhi = ?", ganZhi);
    }

    private static ZodiacInfo queryInfo(Context context, String sql, String arg) {
        ZodiacInfo info = null;
        try (SQLiteDatabase db = openDb(context, "huangli"); Cursor c = db.rawQuery(sql, new String[]{arg})) {
            if (c.moveToFirst()) {
                info = new ZodiacInfo();
                info.setId(c.getInt(0));
                info.setDayGz(c.getString(1));
                info.setYi(c.getString(2));
                info.setJi(c.getString(3));
                info.setTaiShen(c.getString(4));
                info.setJishen(c.getString(5));
                info.setXiongShen(c.getString(6));
                info.setWuXing(c.getString(7));
                info.setBaiJi(c.getString(8));
                info.setChongSha(c.getString(9));
                info.setCaiShen(c.getString(10));
                info.setFuShen(c.getString(11));
                info.setXiShen(c.getString(12));
                info.setJiShi(c.getString(13));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return info;
    }

    /**
     * 宜/忌 of the 12 hours (子 first) of a day whose ganzhi number is id (ZodiacInfo.getId()).
     */
    public static List<ZodiacInfo> getZodiacShiChenYJList(Context context, int id) {
        List<ZodiacInfo> list = new ArrayList<>();
        try (SQLiteDatabase db = openDb(context, "huangli");
             Cursor c = db.rawQuery("SELECT yi, ji FROM shichen WHERE gzid = ? ORDER BY pos", new String[]{"" + id})) {
            while (c.moveToNext()) {
                ZodiacInfo info = new ZodiacInfo();
                info.setYi(c.getString(0));
                info.setJi(c.getString(1));
                list.add(info);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return list;
    }

    /**
     * The plain-language explanation of an almanac term (e.g. "嫁娶"), or "" when there is none.
     */
    public static String getBaiHuaInfo(Context context, String name) {
        String desc = "";
        try (SQLiteDatabase db = openDb(context, "huangli");
             Cursor c = db.rawQuery("SELECT \"desc\" FROM baihua WHERE name = ?", new String[]{name})) {
            if (c.moveToFirst()) {
                desc = c.getString(0);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return desc;
    }

    /**
     * The days ("yyyy-MM-dd") from begin to end (ms) whose 宜 (type 0) or 忌 (other types) holds
     * the affair yj, in date order.
     */
    public static List<String> getLuckDayList(Context context, int type, String yj, long begin, long end) {
        List<String> list = new ArrayList<>();
        String column = type == 0 ? "yi" : "ji";
        try (SQLiteDatabase db = openDb(context, "huangli");
             Cursor c = db.rawQuery("SELECT date FROM huangli WHERE date >= ? AND date <= ? AND ' ' || " + column
                             + " || ' ' LIKE ? ORDER BY date",
                     new String[]{TimeUtils.formatDate(begin), TimeUtils.formatDate(end), "% " + yj + " %"})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return list;
    }

    /**
     * The entries under parentId (0 gives the categories), in id order.
     */
    public static List<DreamInfo> getDreamCategory(Context context, int parentId) {
        return queryDream(context, "SELECT id, parentId, name FROM dream WHERE parentId = ? ORDER BY id", "" + parentId);
    }

    /**
     * The first limit entries of a category (all of them when limit is 0 or less).
     */
    public static List<DreamInfo> getDreamList(Context context, int parentId, int limit) {
        return queryDream(context, "SELECT id, parentId, name FROM dream WHERE parentId = ? ORDER BY id"
                + (limit > 0 ? " LIMIT " + limit : ""), "" + parentId);
    }

    /**
     * The entries (not categories) whose name holds key.
     */
    public static List<DreamInfo> getDreamList(Context context, String key) {
        return queryDream(context, "SELECT id, parentId, name FROM dream WHERE parentId > 0 AND name LIKE ? ORDER BY id",
                "%" + key + "%");
    }

    /**
     * One entry with its explanation; an unknown id gives an empty DreamInfo.
     */
    public static DreamInfo getDreamInfo(Context context, int id) {
        DreamInfo info = new DreamInfo();
        try (SQLiteDatabase db = openDb(context, "dream");
             Cursor c = db.rawQuery("SELECT id, parentId, name, \"desc\" FROM dream WHERE id = ?", new String[]{"" + id})) {
            if (c.moveToFirst()) {
                info = readDream(c);
                info.setDesc(c.getString(3));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return info;
    }

    private static List<DreamInfo> queryDream(Context context, String sql, String arg) {
        List<DreamInfo> list = new ArrayList<>();
        try (SQLiteDatabase db = openDb(context, "dream"); Cursor c = db.rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                list.add(readDream(c));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return list;
    }

    private static DreamInfo readDream(Cursor c) {
        DreamInfo info = new DreamInfo();
        info.setId(c.getInt(0));
        info.setParentId(c.getInt(1));
        info.setName(c.getString(2));
        return info;
    }
}
