package com.lormelia.core.model;

/**
 * The ad switch of this channel (show 1 = ads) and the version code under store review, cached
 * as JSON in pref PrefParams_AdvertV2.
 */
public class ParamsAdvertInfo {
    private int show;
    private int versionCode;

    public ParamsAdvertInfo(int show, int versionCode) {
        this.show = show;
        this.versionCode = versionCode;
    }

    public boolean isShowAd() {
        return show == 1;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
