/*
 * Serializable video category; both strings default to empty and listid defaults to zero.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

public class VideoTypeInfo implements Serializable {
    public String name = "";
    public String cover = "";    // 封面icon
    public int listid;  //分类ID
}
