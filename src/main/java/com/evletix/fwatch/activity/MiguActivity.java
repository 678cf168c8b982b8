/*
 * Shows a web page, whose URL arrives in the "migu_url" extra, in an SDK WebView with JavaScript
 * enabled. Every link followed inside the page loads in the same view, a progress dialog covers
 * each page load, and the back key walks the page history before leaving the activity.
 */
package com.evletix.fwatch.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elnolin.forwatch.R;

/**
 * 咪咕阅读
 */
public class MiguActivity extends BaseActivity{

    private String mMiguUrl;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMiguUrl = getIntent().getStringExtra("migu_url");
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }


    private void initView() {
        setTitleBar(R.string.migu_fiction);
        mWebView = findViewById(R.id.help);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Shown on each page start and hidden in onPageFinished.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                hideProgressDialog();
            }
        });
        // Forces software rendering for this view on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.loadUrl(mMiguUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps to the previous page while history exists; only with none left does default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
