// Stand-in for the Pangle ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk).
// Init always succeeds; the ad manager it hands out never has an ad to show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Reports success at once (when a callback is given).
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
