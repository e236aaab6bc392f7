package com.dravovo.mdroid.ui;

/**
 * Loads the URL as given, with no custom WebViewClient.
 */
public class WebActivity extends BaseWebViewActivity {
    @Override
    public void loadUrl(String mNewsUrl) {
        mWebView.loadUrl(mNewsUrl);
    }
}
