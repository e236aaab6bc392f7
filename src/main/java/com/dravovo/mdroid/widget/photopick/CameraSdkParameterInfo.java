package com.dravovo.mdroid.widget.photopick;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of PickUtil.pick, sent back under the extra "extra_camerasdk_parameter": the paths
 * of the picked images.
 */
public class CameraSdkParameterInfo implements Serializable {
    /** Bitmaps held between picking and cropping; the caller clears it when done. */
    public static ArrayList<Bitmap> bitmap_list = new ArrayList<>();

    private ArrayList<String> image_list = new ArrayList<>();

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
