package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Stand-in for Tencent X5's WebViewClient (X5 core not available here): page callbacks, handed on from the system WebView by {@link WebView}. */
public class WebViewClient {

    /** false lets the WebView load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
