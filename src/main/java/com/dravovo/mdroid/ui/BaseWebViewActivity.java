package com.dravovo.mdroid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;

/**
 * Web page screen. Extras: "title", "url", "share" (show the share icon, default true) and
 * "fullscreen" (hide the title bar, default false). The WebView starts hidden; subclasses show it
 * once their page is ready, from their loadUrl or WebViewClient.
 */
public abstract class BaseWebViewActivity extends MBaseActivity {
    protected WebView mWebView;
    protected String mUrl;
    protected String mTitle;
    /**
     * Share icon of the title bar: shares the page address.
     */
    protected ImageView ic_share;
    private ProgressBar mProgressBar;
    private View mEmptyView;
    private PopupMenuShare mShareDialog;

    /**
     * Loads the page into mWebView.
     */
    public abstract void loadUrl(String url);

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_activity_web;
    }

    @Override
    protected void initView() {
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("fullscreen", false)) {
            getViewById(R.id.web_title_bar).setVisibility(View.GONE);
        }
        showLeftIcon();
        setActionBarTitle(mTitle == null ? "" : mTitle);
        ic_share = getViewById(R.id.title_imgv_right_icon2);
        ic_share.setVisibility(getIntent().getBooleanExtra("share", true) ? View.VISIBLE : View.GONE);
        ic_share.setOnClickListener(this::shareUrl);

        mProgressBar = getViewById(R.id.web_progress);
        mEmptyView = getViewById(R.id.layout_empty);
        mEmptyView.setOnClickListener(v -> {
            showEmpty(false);
            loadUrl(mUrl);
        });
        mWebView = getViewById(R.id.web);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        loadUrl(mUrl);
    }

    /**
     * Shows the "no network" view in place of the page, or hides it again.
     */
    public void showEmpty(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mWebView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void shareUrl(View v) {
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(item -> mShareDialog.shareText(mUrl));
        mShareDialog.show();
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
