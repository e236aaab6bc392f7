/*
 * Web page screen for a news item that rewrites one known path before loading and offers a share
 * button. loadUrl keeps the given address in mUrl, installs MyWebViewClient and loads the
 * rewritten address. After each finished page the client updates mUrl, sets up the share icon and
 * shows the WebView 200 ms later. Links tapped in the page are rewritten the same way and loaded
 * in this WebView only while the network is available.
 */
package com.lormelia.core.module.news;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.ui.BaseWebViewActivity;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.lormelia.core.R;

/**
 * 日历头条新闻详情
 */
public class NewsDetailActivity extends BaseWebViewActivity {

    private PopupMenuShare mShareDialog;

    /**
     * Runs after every finished page, so the icon's visibility follows the latest mUrl; INVISIBLE
     * rather than GONE keeps the icon's space in the layout.
     */
    private void initShare() {
        ImageView mShareView = getViewById(R.id.title_imgv_right_icon2);
        mShareView.setImageResource(R.drawable.ic_fun_share);
        if (mUrl.contains("toutiao.eastday.com")) {
            mShareView.setVisibility(View.INVISIBLE);
        } else {
            mShareView.setVisibility(View.VISIBLE);
        }
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareMenu(view);
            }
        });
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(View view) {
        // A new menu is built on each tap, and whichever item is chosen shares mUrl as text.
        mShareDialog = new PopupMenuShare(view);
        mShareDialog.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                //选中的列表项
                mShareDialog.shareText(mUrl);
            }
        });
        mShareDialog.show();
    }

    @Override
    public void loadUrl(String url) {
        this.mUrl = url;
        String newUrl = getNewsUrl(mUrl);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(newUrl);
    }

    /**
     * 解析指定url的新闻地址
     */
    private String getNewsUrl(String url) {
        String newUrl;
        // Every occurrence of the mobile/ segment on that host becomes xiaozhinew/; any other URL
        // comes back unchanged.
        if (url.contains("mini.eastday.com/mobile/")) {
            newUrl = url.replace("mini.eastday.com/mobile/", "mini.eastday.com/xiaozhinew/");
            return newUrl;
        }
        return url;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mUrl = url;
            getNewsUrl(mUrl);
            initShare();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }, 200);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops the WebView from loading the link itself; when offline, nothing
            // loads and only a toast appears.
            url = getNewsUrl(url);
            if (NetUtils.isNetworkAvailable(mContext)) {
                webView.loadUrl(url);
            } else {
                MToast.showShort(mContext, "网络请求有误!");
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page load itself goes on; only the base activity's empty state is shown.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showEmpty(true);
            }
        }

    }
}
