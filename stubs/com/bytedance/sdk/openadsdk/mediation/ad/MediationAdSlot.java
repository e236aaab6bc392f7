// Stand-in for the Pangle mediation request part (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot).
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Keeps only the fallback splash info, while the SDK builder takes many more settings such as mute
 * and volume.
 */
public class MediationAdSlot {
    private MediationSplashRequestInfo splashRequestInfo;

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            slot.splashRequestInfo = info;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
