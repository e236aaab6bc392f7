/*
 * Uploads and deletes files in Bmob cloud storage and turns the SDK's listener results into
 * ApiDataCallback calls. Each of upload and deleteFile checks network availability first and fails
 * fast with code -1. uploadFile only wraps a path in a File and delegates to upload.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;

import java.io.File;

public class ApiServerCommon {
    /**
     * 文件上传
     *
     * @param context
     * @param filePath
     * @param apiDataCallback
     */
    public static void uploadFile(Context context, String filePath, ApiDataCallback<String> apiDataCallback) {
        upload(context, new File(filePath), apiDataCallback);
    }

    /**
     * 上传文件
     *
     * @param context
     * @param file
     * @param back
     */
    public static void upload(final Context context, File file, final ApiDataCallback<String> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "网络连接失败");
            return;
        }

        // The URL is read from this same bmobFile inside the listener, so it must stay final, and
        // it is read only when done reports no error.
        final BmobFile bmobFile = new BmobFile(file);
        bmobFile.uploadblock(new UploadFileListener() {

            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(bmobFile.getFileUrl());
                } else {
                    back.onError(-1, e.getMessage());
                }

            }

            @Override
            public void onProgress(Integer value) {

            }

        });
    }

    /**
     * 文件删除
     */
    public static void deleteFile(final Context context, final String url, final ApiDataCallback<Boolean> back) {
        if (!NetUtils.isNetworkAvailable(context)) {
            back.onError(-1, "网络连接失败");
            return;
        }

        // A null or empty URL ends the call without any request. This error, like the later server
        // result, reaches back only when back is non-null.
        if (url == null || url.equals("")) {
            if (back != null) {
                back.onError(-1, "文件地址为空");
            }
            return;
        }

        // The file to delete is identified only by its URL.
        BmobFile file = new BmobFile();
        file.setUrl(url);
        file.delete(new UpdateListener() {

            @Override
            public void done(BmobException e) {
                if (back != null) {
                    if (e == null) {
                        back.onSuccess(true);
                    } else {
                        back.onError(-1, e.getMessage());
                    }
                }
            }
        });
    }
}
