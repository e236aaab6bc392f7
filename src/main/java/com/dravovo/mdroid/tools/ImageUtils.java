package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Writes the bitmap into Pictures/<app name>/ as "png" or JPEG (any other ext) and returns the
     * file path ("" on failure). The caller runs the media scan.
     */
    public static String saveToAlbum(Context context, Bitmap bitmap, String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppUtils.getAppName(context));
        FileUtil.makeDir(dir);
        boolean png = "png".equalsIgnoreCase(ext);
        File file = new File(dir, StringUtils.createFileName() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
