package com.lormelia.core.bizhi.head;

import java.io.Serializable;

/**
 * An avatar picture: name, thumbnail and full image.
 */
public class TouXiangInfo implements Serializable {
    public String id = "";
    public String name = "";
    public String thumbUrl = "";
    public String url = "";
}
