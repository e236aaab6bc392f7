package com.lormelia.core.bizhi.info;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of a sectioned topic list: a header naming its category (getInfo), or an image (t).
 */
public class SectionTopicInfo extends SectionEntity<ImageInfo> {
    private ImageTypeInfo info;

    public SectionTopicInfo(boolean isHeader, String header, ImageTypeInfo info) {
        super(isHeader, header);
        this.info = info;
    }

    public SectionTopicInfo(ImageInfo imageInfo) {
        super(imageInfo);
    }

    public ImageTypeInfo getInfo() {
        return info;
    }
}
