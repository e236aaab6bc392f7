package com.lormelia.xalmanac;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.advert.util.TTAdManagerHolder;
import com.lormelia.core.CoreAppData;

import org.greenrobot.eventbus.EventBus;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;

/**
 * The application of the almanac app. Bmob is set up at once, since the splash page reads the
 * server parameters; the other SDKs wait for the user agreement (init).
 */
public class AppData extends CoreAppData {
    /**
     * True while MainActivity exists.
     */
    public static boolean haveMainActivity = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Bmob.initialize(this, Constants.Bmob_AppKey);
        // After the first start the agreement is stored, and SplashActivity does not call init.
        if (PrefsUtil.getBoolean("sp_key_user_agree", false)) {
            init();
        }
    }

    public static AppData getInstance() {
        return (AppData) MBaseAppData.getInstance();
    }

    /**
     * Sets up the SDKs that may only start after the user agrees (the splash ad needs the ad SDK).
     */
    public void init() {
        TTAdManagerHolder.init(this, MBaseConstants.Ad_AppId, AppUtils.getAppName(this), null);
    }

    /**
     * The numeric id of the logged-in user, 0 when nobody is logged in.
     */
    public static int getMyUserId() {
        UserInfo userInfo = getMyUserInfo();
        if (userInfo == null || userInfo.getUserId() == null) {
            return 0;
        }
        return userInfo.getUserId();
    }

    /**
     * Forgets the logged-in user here and in Bmob, and tells the pages.
     */
    public static void logout() {
        setMyUserInfo(null);
        BmobUser.logOut();
        EventBus.getDefault().post(new MDroidEvent.UserEvent(null, 2));
    }
}
