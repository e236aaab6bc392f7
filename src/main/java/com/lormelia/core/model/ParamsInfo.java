package com.lormelia.core.model;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.AppUtils;

import cn.bmob.v3.BmobObject;

/**
 * The remote app parameters (Bmob table ParamsInfo): channels is the comma list of channels that
 * show ads ("all" for every channel); versionCode is the version under store review, which shows
 * none.
 */
public class ParamsInfo extends BmobObject {
    private static final long serialVersionUID = 1L;

    private String channels;
    private Integer versionCode;

    /**
     * Whether this build on this channel shows ads.
     */
    public boolean isShow(Context context) {
        return getAdInfo(context).isShowAd();
    }

    public ParamsAdvertInfo getAdInfo(Context context) {
        int review = versionCode == null ? 0 : versionCode;
        boolean channelOn = false;
        if (channels != null) {
            for (String item : channels.split(",")) {
                String name = item.trim();
                if (name.equalsIgnoreCase("all") || name.equalsIgnoreCase(MBaseAppData.APPCHANNEL)) {
                    channelOn = true;
                }
            }
        }
        boolean show = channelOn && review != AppUtils.getVersionCode(context);
        return new ParamsAdvertInfo(show ? 1 : 0, review);
    }
}
