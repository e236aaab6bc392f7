/*
 * Web page activity that picks a WebViewClient for each URL it loads. URLs starting with
 * CeSuanConstants.ce_url get WxWebViewClient, which routes payment links: Alipay and WeChat
 * schemes go to outside apps, and http(s) links load in place, with a Referer header on WeChat Pay
 * pages. All other URLs get MyWebViewClient, which makes the WebView visible shortly after each
 * page finishes and shows the empty view when offline. mWebView, mHandler, mContext and showEmpty
 * come from BaseWebViewActivity.
 */
package com.lormelia.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;
import com.lormelia.core.CeSuanConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Web页面
 */
public class WebAty extends BaseWebViewActivity {

    @Override
    public void loadUrl(String url) {
        // The client is set before loadUrl, so the first page already goes through it.
        if (url.startsWith(CeSuanConstants.ce_url)) {
            mWebView.setWebViewClient(new WxWebViewClient());
        } else {
            mWebView.setWebViewClient(new MyWebViewClient());
        }
        mWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完成0.5s后恢复webView
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 如果没有网络 显示无网络界面
            if (!NetUtils.isNetworkAvailable(mContext))
                showEmpty(true);
        }
    }

    private class WxWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            Uri parsedUri = Uri.parse(url);

            if (TextUtils.isEmpty(url)) {
                return false;
            }

            //处理支付宝的问题
            if ("alipays".equals(parsedUri.getScheme())) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }

            if ("http".equals(parsedUri.getScheme()) || "https".equals(parsedUri.getScheme())) {
                String referer = view.getOriginalUrl();
                Map<String, String> extraHeaders = new HashMap<>();
                if (!TextUtils.isEmpty(referer) && url.startsWith("https://wx.tenpay.com/")) {
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                // true tells the WebView the link is handled, since loadUrl was already issued
                // above.
                return true;
            }

            //微信支付时，点击微信图标
            if ("weixin".equals(parsedUri.getScheme())) {
                // Checks for the WeChat package; true is returned either way, so the WebView never
                // tries to load the weixin scheme.
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    MToast.showShort(context, "您未安装微信");
                }
                return true;
            }

            // Any other scheme is left to the WebView's own handling.
            return false;
        }
    }
}
