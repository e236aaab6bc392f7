/*
 * Makes the base class's WebView visible at once and loads the given URL into it.
 */
package com.dravovo.mdroid.ui;

import android.view.View;

public class WebActivity extends BaseWebViewActivity {
    @Override
    public void loadUrl(String mNewsUrl) {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mNewsUrl);
    }
}
