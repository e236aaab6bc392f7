package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * A wallpaper kept on the device: the image's URL and the path of the local file.
 */
public class ImageDbnfo implements Serializable {
    public String url = "";
    public String path = "";
}
