package com.dravovo.mdroid;

import android.app.Application;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Base Application of the apps: sets up xUtils and PrefsUtil, and keeps the shared state (theme
 * colour, ad switch, logged-in user) in the preferences.
 */
public class MBaseAppData extends Application {
    private static final String KEY_THEME_COLOR = "mdroid_theme_color";
    private static final String KEY_HUAWEI_PARAMS = "mdroid_huawei_params";
    private static final String KEY_USER_INFO = "mdroid_user_info";
    private static final int DEFAULT_THEME_COLOR = 0xFFD4453B;

    /**
     * The market channel, lower case.
     */
    public static String APPCHANNEL = "official";

    private static MBaseAppData instance;
    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        PrefsUtil.init(this);
    }

    public static MBaseAppData getInstance() {
        return instance;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static int getThemeColor() {
        return PrefsUtil.getInt(KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    public static void setThemeColor(int color) {
        PrefsUtil.setInt(KEY_THEME_COLOR, color);
    }

    /**
     * The ad switch read from the server parameters; false (no ads) until set.
     */
    public static boolean getHuaWeiParams() {
        return PrefsUtil.getBoolean(KEY_HUAWEI_PARAMS, false);
    }

    /**
     * Stores the ad switch and tells the pages that show or hide ad entries.
     */
    public static void setHuaWeiParams(boolean flag) {
        PrefsUtil.setBoolean(KEY_HUAWEI_PARAMS, flag);
        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(flag));
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfo getMyUserInfo() {
        String json = PrefsUtil.getString(KEY_USER_INFO);
        if (json.equals("")) {
            return null;
        }
        return getGson().fromJson(json, UserInfo.class);
    }

    /**
     * Stores the logged-in user; null logs out.
     */
    public static void setMyUserInfo(UserInfo userInfo) {
        PrefsUtil.setString(KEY_USER_INFO, userInfo == null ? "" : getGson().toJson(userInfo));
    }

    public static boolean isLogin() {
        UserInfo userInfo = getMyUserInfo();
        return userInfo != null && userInfo.getUserId() != null && userInfo.getUserId() > 0;
    }
}
