package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * A wallpaper album: id, name, description, cover and image count.
 */
public class AlbumInfo implements Serializable {
    public String id = "";
    public String name = "";
    public String desc = "";
    public String cover = "";
    public int count;
}
