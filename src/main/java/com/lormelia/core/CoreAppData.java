package com.lormelia.core;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.UserFortuneInfo;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Application base of the apps built on core: keeps the global context and the xUtils database
 * that all @Table entities share, and the user's fortune profile.
 */
public class CoreAppData extends MBaseAppData {
    private static final String DB_NAME = "lormelia_core.db";
    private static final String KEY_USER_FORTUNE_INFO = "core_user_fortune_info";
    private static final String KEY_ZODIA_PARAMS = "core_zodia_params";

    public static Context globalContext;
    public static DbManager db;
    /**
     * Set once the full-screen insert ad has been shown in this process.
     */
    public static boolean insertAdShowed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = getApplicationContext();
        try {
            db = x.getDb(new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fortune profile (name, sex, birthday, cached fortune), or null when none is set.
     */
    public static UserFortuneInfo getUserFortuneInfo() {
        String json = PrefsUtil.getString(KEY_USER_FORTUNE_INFO);
        if (json.equals("")) {
            return null;
        }
        return getGson().fromJson(json, UserFortuneInfo.class);
    }

    public static void setUserFortuneInfo(UserFortuneInfo info) {
        PrefsUtil.setString(KEY_USER_FORTUNE_INFO, info == null ? "" : getGson().toJson(info));
    }

    /**
     * Whether the dream card and the fortune-telling entries are shown; on unless stored off.
     */
    public static boolean showZodiaParams() {
        return PrefsUtil.getBoolean(KEY_ZODIA_PARAMS, true);
    }
}
