package com.lormelia.core.utils.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in (QQ, Sina Weibo) through ShareSDK: authorizes the platform and hands back
 * its account data on the main thread.
 */
public class ShareLoginUtil {
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ShareLoginUtil(Context context) {
        this.mContext = context;
    }

    /**
     * @param platformName e.g. QQ.NAME, SinaWeibo.NAME
     */
    public void loginAuthorize(String platformName, LoginAuthorizeCallBack callBack) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            callBack.LoginAuthorizeError();
            return;
        }
        // A stale authorization is dropped so the user picks the account again.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                mHandler.post(() -> callBack.loginAuthorizeSuccess(plat.getDb()));
            }

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                mHandler.post(callBack::LoginAuthorizeError);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                mHandler.post(callBack::LoginAuthorizeError);
            }
        });
        platform.showUser(null);
    }

    public interface LoginAuthorizeCallBack {
        void loginAuthorizeSuccess(PlatformDb platformDb);

        void LoginAuthorizeError();
    }
}
