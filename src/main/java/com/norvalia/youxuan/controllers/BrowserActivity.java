/*
 * Shows a web page. After the base setup, it sets the browser layout and prepares the views, the
 * share and skip buttons, and the WebView. Only then does it load the inherited url.
 */
package com.norvalia.youxuan.controllers;

import android.os.Bundle;

import com.norvalia.youxuan.R;

/**
 * 内置浏览器页面: 打开 extra "url" 指定的网页
 */
public class BrowserActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initViews();
        setupShareAndSkipButtons();
        initWebView();
        webView.loadUrl(url);
    }
}
