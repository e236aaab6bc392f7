/*
 * Serializable record for one video; each field defaults to an empty string rather than null.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    public String id = "";
    public String thumb = "";
    public String url = "";
    public String size = "";
    public String name = "";
    public String utoken = "";
}
