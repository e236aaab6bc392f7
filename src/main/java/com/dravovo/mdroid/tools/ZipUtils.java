/*
 * Extracts a zip archive into a folder by streaming its entries in order and writing each one to a
 * file under that folder.
 */
package com.dravovo.mdroid.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every entry of the zip file into the folder, keeping the entries' sub-folders.
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        File outDir = new File(outPath);
        // The canonical form resolves ".." and links, so entry paths can be compared with it as
        // plain text.
        String outCanonical = outDir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                String fileCanonical = file.getCanonicalPath();
                // An entry whose resolved path is neither the folder nor inside it, for example
                // ../x, stops the unzip with an IOException. Files written before that entry
                // remain.
                if (!fileCanonical.equals(outCanonical)
                        && !fileCanonical.startsWith(outCanonical + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because an archive may list a file before
                // its folder entry, or without one.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
