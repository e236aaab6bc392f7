/*
 * Serializable holder for three display flags for wallpaper screens, set through the constructor
 * or directly through the public fields.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

public class WallPaperParamInfo implements Serializable {
    public boolean showOnlyCate;//仅显示分类
    public boolean showInertAd;//插屏广告
    public boolean showVideoAd;// 激励广告

    public WallPaperParamInfo(boolean showOnlyCate, boolean showInertAd, boolean showVideoAd) {
        this.showOnlyCate = showOnlyCate;
        this.showInertAd = showInertAd;
        this.showVideoAd = showVideoAd;
    }

    /**
     * Resets all three flags to false, the same state as constructing with three false arguments.
     */
    public void init() {
        showOnlyCate = false;
        showInertAd = false;
        showVideoAd = false;
    }
}
