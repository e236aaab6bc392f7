// Stand-in for the Pangle ad SDK init settings (com.bytedance.sdk.openadsdk.TTAdConfig).
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the app id and name, and its builder sets nothing else, unlike the SDK builder.
 */
public class TTAdConfig {
    private String appId;
    private String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
