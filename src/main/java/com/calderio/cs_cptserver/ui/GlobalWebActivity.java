/*
 * Shows a web page under a title bar. startInstance puts the title and URL into an intent and
 * launches from the application context. initViews sets the title and back button, enables
 * JavaScript and DOM storage, keeps link navigation inside the WebView and drives the progress
 * bar. Back steps through the web history before leaving, and onDestroy destroys the WebView.
 */
package com.calderio.cs_cptserver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.widget.WebViewProgressBar;

/**
 * 显示网页（条款、隐私政策等）：标题 + WebView
 */
public class GlobalWebActivity extends BaseActivity<BaseViewModel> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private String mTitle;
    private String mUrl;
    private WebView mWebView;
    private WebViewProgressBar mProgressBar;

    public static void startInstance(String title, String url) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, GlobalWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Required because the launch uses the application context instead of an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_global_web;
    }

    @Override
    public void getIntentData(Intent intent) {
        // A missing extra gives null; a null title shows empty text, and a null URL loads nothing.
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mUrl = intent.getStringExtra(EXTRA_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        TextView titleTv = findViewById(R.id.tv_global_web_title);
        titleTv.setText(mTitle);
        // Routed through onBackPressed so the button walks back through the page history first.
        findViewById(R.id.iv_global_web_back).setOnClickListener(v -> onBackPressed());

        mProgressBar = findViewById(R.id.pb_global_web_progress);
        mWebView = findViewById(R.id.wv_global_web);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Example: at 40 the bar shows 40; at 100 it is hidden.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void observeLiveData() {
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initViews runs or after onDestroy.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy and then nulled, so any later back press skips the
            // WebView.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
