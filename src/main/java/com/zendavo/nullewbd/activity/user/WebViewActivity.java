/*
 * Shows one web page in an in-app WebView with a title bar and a load progress bar. initData takes
 * the title source and the address from the Intent and turns on JavaScript and DOM storage. It
 * installs a WebViewClient that keeps navigation inside the view and a WebChromeClient that drives
 * the progress bar and, unless a title was given, the title text. onKeyDown walks back through
 * page history before closing, and onDestroy tears the WebView down.
 */
package com.zendavo.nullewbd.activity.user;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.TitleUtils;

/**
 * 网页：显示 extra "url" 的页面（标题取 extra "title"，没有时用网页自己的标题）。
 * 调用方不给地址时打开当前服务器的主页（Constants.ROOT_URL）。页面里的链接仍在本页打开，返回键先后退网页。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private boolean fixedTitle;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.webview_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webview);
        tvTitle = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_progress);
    }

    @Override
    public void initData() {
        findViewById(R.id.webview_back).setOnClickListener(v -> finish());
        String title = getIntent().getStringExtra("title");
        // Set before loadUrl, so onReceivedTitle already knows whether to keep the caller's title.
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            tvTitle.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = Constants.ROOT_URL;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays a page out at its declared width and zooms out
        // until it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 链接在本页打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new navigation reports lower
                // progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页里后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the Activity does not close while page history
            // remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped and the WebView destroyed before super.onDestroy, while the
            // Activity is still alive.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
