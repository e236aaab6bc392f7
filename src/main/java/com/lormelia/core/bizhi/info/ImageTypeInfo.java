package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * A wallpaper category: its id (the list id of the image list), name, cover and image count.
 */
public class ImageTypeInfo implements Serializable {
    public String id = "";
    public String name = "";
    public String cover = "";
    public int count;
}
