package com.dravovo.mdroid.tools.imageshare;

import java.util.List;

/**
 * What PictureShareUtil draws: a title, the images (file paths) one under the other, and a
 * drawable at the bottom (0 for none).
 */
public class PitureShareInfo {
    public String mTitle;
    public int mBootomImageResId;
    public List<String> imageList;
}
