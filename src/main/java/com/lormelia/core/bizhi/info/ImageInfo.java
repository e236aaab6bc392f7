package com.lormelia.core.bizhi.info;

import android.content.Context;

import java.io.Serializable;

/**
 * One wallpaper of the image list: the full image and its middle and small thumbnails.
 */
public class ImageInfo implements Serializable {
    public String id = "";
    public String name = "";
    public String cate = "";
    public int width;
    public int height;
    public String url = "";
    public String thumbMiddle = "";
    public String thumbSmall = "";

    /**
     * The middle thumbnail, or the full image when there is none.
     */
    public String getThumbMiddle() {
        return (thumbMiddle == null || thumbMiddle.equals("")) ? url : thumbMiddle;
    }

    /**
     * The small thumbnail, or the middle one when there is none.
     */
    public String getThumbSmall() {
        return (thumbSmall == null || thumbSmall.equals("")) ? getThumbMiddle() : thumbSmall;
    }

    /**
     * The full image.
     */
    public String getUrl(Context context) {
        return url;
    }
}
