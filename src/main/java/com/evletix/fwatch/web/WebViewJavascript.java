package com.evletix.fwatch.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.utils.ZmLog;

/**
 * The "android" object the app's web pages call. In WebViewActivity a page sets the title bar
 * (which also picks the bar's style for the recharge, VIP and weekly-report pages) and asks for a
 * video ad, after which the activity calls the page's onAdClosed(). Elsewhere (WebViewFragment in
 * a tab) there is no title bar or ad slot, and the calls do nothing. Links to the app itself
 * (fwatchapp://...) are handled by the screens' WebViewClients, not here.
 */
public class WebViewJavascript {

    private static final String TAG = "WebViewJavascript";

    private final Context mContext;
    private final String mUrl;

    public WebViewJavascript(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /** Runs on the page's JavaScript thread; WebViewActivity.setTitle switches to the UI thread. */
    @JavascriptInterface
    public void setTitle(String title) {
        ZmLog.i(TAG, "setTitle " + title + " from " + mUrl);
        if (mContext instanceof WebViewActivity) {
            ((WebViewActivity) mContext).setTitle(title);
        }
    }

    @JavascriptInterface
    public void initVideoAd() {
        ZmLog.i(TAG, "initVideoAd from " + mUrl);
        if (mContext instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) mContext;
            activity.runOnUiThread(activity::initVideoAd);
        }
    }
}
