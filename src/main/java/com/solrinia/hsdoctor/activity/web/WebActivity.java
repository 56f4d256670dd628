package com.solrinia.hsdoctor.activity.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jy.baselibrary.base.BaseActivity;
import com.solrinia.hsdoctor.R;

/**
 * A page under the action bar that shows one web page; a subclass loads its URL into mWebView in
 * initData.
 */
public abstract class WebActivity extends BaseActivity {
    /**
     * Null until initView runs, so a subclass may use it only in initData or later.
     */
    protected WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_view);
        // Scripts are turned on before any subclass loads its URL into the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }
}
