package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtils {

    /**
     * Copies an asset to a file path. An existing file is kept unless isCover is true. Returns
     * whether the file is there afterwards.
     */
    public static boolean copyFromAssetsToSdcard(Context context, boolean isCover, String assetPath, String destPath) {
        File dest = new File(destPath);
        if (dest.exists() && !isCover) {
            return true;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
