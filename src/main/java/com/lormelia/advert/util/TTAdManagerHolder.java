package com.lormelia.advert.util;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the Pangle ad SDK: initialises it once and hands out its ad manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    /**
     * Initialises the SDK on the first call; later calls are ignored.
     *
     * @param callback told of the init result, may be null
     */
    public static void init(Application application, String appId, String appName, TTAdSdk.InitCallback callback) {
        if (sInit) {
            return;
        }
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .build();
        TTAdSdk.init(application, config, callback);
        sInit = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
