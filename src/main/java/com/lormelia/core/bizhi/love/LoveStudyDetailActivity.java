/*
 * Shows one article in a WebView. The intent's serialized info supplies the bar title and the id,
 * the id is fetched through ApiLoveStudy, and the returned HTML string is loaded straight into the
 * page. Without an "info" extra the page stays blank and nothing is requested. A failed fetch
 * shows a toast with the returned message, or a default text when that message is null or empty.
 */
package com.lormelia.core.bizhi.love;

import android.graphics.Bitmap;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.api.ApiLoveStudy;
import com.lormelia.core.bizhi.ui.BaseActivity;

public class LoveStudyDetailActivity extends BaseActivity {
    protected WebView mWebView;
    private LoveStudyInfo mInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_study_detail_activity;
    }

    @Override
    protected void initView() {
        showLeftIcon();

        mWebView = (WebView) getViewById(com.dravovo.mdroid.R.id.web);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, DOM storage and database are enabled for scripts inside the loaded HTML, and
        // geolocation data is kept under the cache directory's webdata folder.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(mContext.getCacheDir() + "/webdata");
        webSettings.setBuiltInZoomControls(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

        // initData dereferences mInfo, so it is called only after the extra has been read.
        if (getIntent().hasExtra("info")) {
            mInfo = (LoveStudyInfo) getIntent().getSerializableExtra("info");
            initData();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin without prompting the user, and the
            // false retain flag means the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            NetUtils.isNetworkAvailable(mContext);
        }
    }

    private void initData() {
        setActionBarTitle(mInfo.problem);
        getList();
    }

    private void loadData(String html) {
        // With a null base URL, relative links and resources inside the HTML have no server
        // address to resolve against; the string is read as UTF-8.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void getList() {
        ApiLoveStudy.getArticlesDetail(mInfo.id, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                loadData(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Falls back to the default text when the message is null or empty, so the toast
                // never shows blank.
                MToast.showShort(mContext, msg == null || msg.equals("") ? "获取数据失败" : msg);
            }
        });
    }
}
