package com.dravovo.mdroid;

/**
 * Shared constants: ad slot ids (placeholders), sync states, app sources and channels.
 */
public class MBaseConstants {
    /**
     * Pangle app id and ad slot ids.
     */
    public static String Ad_AppId = "YOUR_PANGLE_APP_ID";
    public static String Ad_Splash_AdID = "YOUR_SPLASH_AD_ID";
    public static String Ad_Feed_BigImg = "YOUR_FEED_BIGIMG_AD_ID";
    public static String Ad_Feed_Thrid = "YOUR_FEED_THIRD_AD_ID";
    /**
     * Bmob objectId of the app's parameter row (ad switch).
     */
    public static String Ad_Params = "YOUR_PARAMS_OBJECT_ID";

    /**
     * Sync state of a local record: Normal is in step with the cloud, the others wait for a sync.
     */
    public enum SyncOpType {
        Normal(0), Add(1), Update(2), Delete(3);

        private final int type;

        SyncOpType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The apps built on this library, by package name.
     */
    public enum AppSource {
        xcalendar("com.lormelia.xcalendar"),
        xalmanac("com.lormelia.xalmanac"),
        xdays("com.lormelia.xdays"),
        weather("com.lormelia.weather"),
        shift("com.lormelia.shift"),
        rili("com.lormelia.rili"),
        timecal("com.lormelia.timecal");

        private final String type;

        AppSource(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Market channels; compared lower-cased with MBaseAppData.APPCHANNEL.
     */
    public enum UMENG_CHANNEL {
        baidu("Baidu"), s360("360"), oppo("Oppo"), huawei("Huawei"), vivo("Vivo"), xiaomi("Xiaomi"), qq("QQ");

        private final String value;

        UMENG_CHANNEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
