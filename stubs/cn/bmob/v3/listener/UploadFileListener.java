// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Upload callback run on the main thread; e is null on success.
 */
public abstract class UploadFileListener {
    public abstract void done(BmobException e);

    /**
     * Percent done (the local copy reports 100 once).
     */
    public void onProgress(Integer value) {
    }
}
