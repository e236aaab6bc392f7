/*
 * Downloads a remote resource to local storage with the xUtils HTTP client and reports the result
 * through an ApiDataCallback. Both methods resolve the address with RequestUtil.url, save to a
 * chosen path with auto-rename on, and run asynchronously: they return at once and the callback
 * fires later. Failures and cancellations both reach onError with code -1. Progress and the start,
 * wait and finish events are only logged.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.StringUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiFile {

    /**
     * 文件下载
     *
     * @param localFile
     * @param netUrl
     * @param back
     */
    public static void DownFile(final File localFile, final String netUrl, final ApiDataCallback<File> back) {
        // The file is saved at localFile's path, but auto-rename is on, so the saved name can
        // differ; read the File passed to onSuccess rather than localFile.
        RequestParams params = new RequestParams(RequestUtil.url(netUrl));
        params.setSaveFilePath(localFile.getPath());
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                L.v("下载成功");
                back.onSuccess(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.v("下载失败");
                back.onError(-1, ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {
                L.v("下载取消");
                // Cancellation is reported as an error with the fixed message "cancel" and the
                // same code -1 as a real failure.
                back.onError(-1, "cancel");
            }

            @Override
            public void onFinished() {
                L.v("下载完成");
            }

            @Override
            public void onWaiting() {
                L.v("等待");
            }

            @Override
            public void onStarted() {
                L.v("下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * 下载图片
     *
     * @param context
     * @param netUrl  网络地址
     * @param back    返回缓存路径
     */
    public static void DownImage(final Context context, final String netUrl, final ApiDataCallback<String> back) {
        // The local name is whatever StringUtils.createFileName returns, plus the extension taken
        // from the URL.
        String randomFileName = StringUtils.createFileName();
        String urlPath = netUrl.split("[?#]", 2)[0];
        String lastSegment = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        String houzui = lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".") + 1) : "";
        File cacheFileDir = context.getCacheDir();
        if (!cacheFileDir.exists()) {
            try {
                cacheFileDir.mkdirs();// 初始化目录
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File localFile = new File(cacheFileDir, randomFileName + "." + houzui);
        // Any existing file at the target path is removed before the request starts.
        if (localFile.exists()) localFile.delete();

        RequestParams params = new RequestParams(RequestUtil.url(netUrl));
        params.setSaveFilePath(localFile.getPath());
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                L.v("下载成功");
                // The callback gets the saved file's absolute path as a string, which with
                // auto-rename may differ from localFile.
                back.onSuccess(result.getAbsolutePath());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //加载失败
                L.v("下载失败");
                back.onError(-1, ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {
                //加载取消
                L.v("下载取消");
                back.onError(-1, "cancel");
            }

            @Override
            public void onFinished() {
                //加载完成
                L.v("下载完成");
            }

            @Override
            public void onWaiting() {
                L.v("等待");
            }

            @Override
            public void onStarted() {
                L.v("下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }
}
