// Stand-in for the Pangle ad loader (com.bytedance.sdk.openadsdk.TTAdNative).
// There is never an ad: every load answers onError with a no-fill code, on the main thread,
// so callers go on as they do without an ad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** Error code and message given for every load: no ad to fill the slot. */
    public static final int NO_AD_CODE = 20001;
    public static final String NO_AD_MESSAGE = "没有广告";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        mainHandler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        mainHandler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
