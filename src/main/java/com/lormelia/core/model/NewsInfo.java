package com.lormelia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A news item of the news list: title, source, time, link and images.
 */
public class NewsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String source;
    public String update_time;
    public String clk_url;
    public List<ImageInfo> images;

    /**
     * An image of a news item.
     */
    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
