package com.lormelia.core.bizhi.info;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of a sectioned image grid: a header (isHeader, header) or an image (t).
 */
public class SectionImageInfo extends SectionEntity<ImageInfo> {

    public SectionImageInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionImageInfo(ImageInfo info) {
        super(info);
    }
}
