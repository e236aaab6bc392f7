/*
 * Web page screen that hides the share icon and loads the given URL through its own WebViewClient.
 * That client shows the empty view when a page starts with no network, and reveals the WebView
 * half a second after a page finishes.
 */
package com.lormelia.core.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;
import com.lormelia.core.model.CarLimitInfo;

public class CarLimitActivity extends BaseWebViewActivity {

    private CarLimitInfo mInfo;

    @Override
    public void loadUrl(String url) {
        ic_share.setVisibility(View.INVISIBLE);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Visibility is set 500 ms after each finished load, posted through mHandler, so every
            // page completion posts another reveal.
            mHandler.postDelayed(() -> {
                mWebView.setVisibility(View.VISIBLE);
            }, 500);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The network check runs at the start of every page load, so any navigation without a
            // connection switches to the empty view.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showEmpty(true);
            }
        }
    }
}
