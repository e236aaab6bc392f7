/*
 * Small file helpers: reading an asset as UTF-8 text, checking whether a path exists, and creating
 * folders.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {

    /**
     * Whole text (UTF-8) of an asset file; "" when it cannot be read.
     */
    public static String getFileStringFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, then decodes all the bytes at once, so
            // a multi-byte character split across chunks stays whole.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void makeDir(String path) {
        makeDir(new File(path));
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; its result is ignored.
            dir.mkdirs();
        }
    }
}
