/*
 * Shows a web page in the activity's WebView, hiding it while it loads. It then runs a script that
 * removes some page elements and reveals the page. Link taps load in the same view only when the
 * network is up, SSL errors cancel the load, and the back key closes the activity instead of going
 * back in web history.
 */
package com.lormelia.core.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;

public class WeatherRainMapActivity extends BaseWebViewActivity {

    @Override
    public void loadUrl(String url) {
        // The custom client is set before loading so the first page goes through its
        // hide-and-inject steps.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }
    /**
     * Builds script text whose hide function removes the first element of class open-app and the
     * first of class back-bar, if present, and then calls it.
     */
    private String getEmojiJs() {
        String str = "var script = document.createElement('script');" +
                "script.type = 'text/javascript';";
        str += "function hide(){";
        str += "var classify_obj=document.getElementsByClassName('open-app');if(classify_obj.length>0){classify_obj[0].remove();};";
        str += "var classify_obj=document.getElementsByClassName('back-bar');if(classify_obj.length>0){classify_obj[0].remove();};";
        str += "}";
        str += "hide()";
        return str;
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script runs through a javascript: URL, and the view is shown again 200 ms later.
            view.loadUrl("javascript:" + getEmojiJs());
            mHandler.postDelayed(() -> mWebView.setVisibility(View.VISIBLE), 200);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (NetUtils.isNetworkAvailable(mContext)) {
                view.loadUrl(url);
            } else {
                MToast.showShort(mContext, "网络请求有误!");
            }
            // Returning true means the WebView never navigates by itself; with no network the tap
            // only shows a toast.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Even after allowing mixed content on API 21 and up, the failing request is still
            // cancelled.
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
