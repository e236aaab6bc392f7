/*
 * Privacy-policy page built on BaseWebViewActivity. It installs a WebViewClient that, once a page
 * finishes loading, runs a script setting the inner HTML of the element with id company_name to
 * the text built in replace(), and only then makes the WebView visible.
 */
package com.dravovo.mdroid.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 隐私政策
 */
public class PrivacyActivity extends BaseWebViewActivity {

    @Override
    public void loadUrl(String mNewsUrl) {
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(mNewsUrl);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String javaJScript = replace();
            view.loadUrl("javascript:" + javaJScript);
            // Visibility is switched on only here, after the script has been sent to the page.
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private String replace() {
        // The script defines a replace() function and calls it immediately in the same string.
        StringBuffer sb = new StringBuffer()
                .append("var script = document.createElement('script');")
                .append("script.type = 'text/javascript';")
                .append("function replace(){")
                .append("document.getElementById('company_name').innerHTML='").append("").append("'")
                .append("}replace()");
        return sb.toString();
    }
}
