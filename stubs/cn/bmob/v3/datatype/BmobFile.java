// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.datatype;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A file "uploaded" by copying it to filesDir/bmob/files/; its url is a file:// URL of the copy.
 */
public class BmobFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private String filename;
    private String url;
    private transient File localFile;

    public BmobFile() {
    }

    public BmobFile(File file) {
        localFile = file;
        filename = file.getName();
    }

    public String getFileUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void uploadblock(final UploadFileListener listener) {
        BmobException e = null;
        if (Bmob.getApplicationContext() == null) {
            e = new BmobException(-1, "Bmob未初始化");
        } else if (localFile == null || !localFile.isFile()) {
            e = new BmobException(-1, "文件不存在");
        } else {
            File dir = new File(Bmob.getApplicationContext().getFilesDir(), "bmob/files");
            dir.mkdirs();
            File dest = new File(dir, System.currentTimeMillis() + "_" + filename);
            try (InputStream in = new FileInputStream(localFile); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                url = Uri.fromFile(dest).toString();
            } catch (Exception ex) {
                dest.delete();
                e = new BmobException(-1, "上传失败:" + ex.getMessage());
            }
        }
        final BmobException err = e;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (err == null) {
                // The SDK reports progress during the upload; this stub copies the file in one go
                // and reports 100 once, only on success.
                listener.onProgress(100);
            }
            listener.done(err);
        });
    }

    /**
     * Deletes the stored copy named by url (101 when it is not there).
     */
    public void delete(final UpdateListener listener) {
        // Unlike the SDK's cloud delete, only a url naming a file on this device can be deleted
        // here; any other url gives 101.
        String path = url == null ? null : Uri.parse(url).getPath();
        final BmobException e = path != null && new File(path).delete() ? null : new BmobException(101, "file not found");
        new Handler(Looper.getMainLooper()).post(() -> listener.done(e));
    }
}
