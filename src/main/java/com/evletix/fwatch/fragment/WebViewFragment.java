/*
 * Hosts one web page in a WebView that is built in code, added to the layout, and loaded with the
 * URL given to newInstance. Its WebViewClient sends app-scheme links to other apps and reloads
 * payment pages with a Referer header. It also opens links the user taps on a fully loaded page in
 * a new WebViewActivity. The touch listener and the page callbacks share the mHasClick and
 * mIsPageLoading flags that make this choice. The host is expected to pass back presses to
 * onBackPressed, and onDestroyView detaches and destroys the WebView.
 */
package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.web.WebViewJavascript;
import com.elnolin.forwatch.R;

import java.util.HashMap;
import java.util.Map;

import me.jingbin.progress.WebProgress;

public class WebViewFragment extends BaseFragment {

    /**
     * Created in initWebView rather than from layout XML and set to null in onDestroyView, so
     * onBackPressed and refresh expect the view to exist.
     */
    private WebView webview;
    private View view;
    private String url;
    /**
     * Set by any touch on the WebView and cleared once a link load has been checked; together with
     * mIsPageLoading it tells user taps apart from redirects.
     */
    private boolean mHasClick;
    /**
     * True from the start of a load (initial load, refresh or onPageStarted) until onPageFinished;
     * while it is true, link loads stay in this WebView.
     */
    private boolean mIsPageLoading;
    private WebProgress progress;

    /**
     * Puts the URL in the arguments so it survives re-creation of the fragment; onCreateView reads
     * it back with getString, which works because a String is stored.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_webview, container, false);
        // getArguments() holds the URL only when the fragment was made through newInstance; it is
        // read before initWebView because loadUrl and the JavaScript bridge use this field.
        url = getArguments().getString("url");
        initWebView();
        return view;
    }

    private void initWebView() {
        // Built with the activity context and added to the layout's parent container so that it
        // fills it.
        webview = new WebView(getActivity());
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.parent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        ll.addView(webview);

        progress = view.findViewById(R.id.progress);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 8388608 bytes is 8 MiB of app cache, kept under the application's cache directory set
        // just below.
        webview.getSettings().setAppCacheMaxSize(8388608L);
        String cachePath = getActivity().getApplication().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(cachePath);

        //设置可以访问文件
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setCacheMode(-1);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    // These schemes go to whatever installed app claims them through ACTION_VIEW;
                    // returning true stops the WebView from trying to load them itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                            url.startsWith("mailto:") || url.startsWith("tel:")
                            || url.startsWith("dianping://") || url.startsWith("tbopen://") || url.startsWith("pinduoduo://") || url.startsWith("taobao://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.contains("https://wx.tenpay.com")) {
                        if (!TextUtils.isEmpty(UserManager.instance().getPay_url())) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", UserManager.instance().getPay_url());
                            view.loadUrl(url, extraHeaders);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }
                // A load counts as a user click only when there was a touch and the page had
                // finished loading; redirects during a load stay here. Example: a tap on a loaded
                // page gives mHasClick true and mIsPageLoading false, so an http or https URL
                // opens in a new WebViewActivity.
                if (!mIsPageLoading && mHasClick) {
                    // Cleared before the scheme test so that one touch opens at most one new
                    // activity.
                    mHasClick = false;
                    if (url != null && url.startsWith("http")) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                mIsPageLoading = false;
                progress.hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mIsPageLoading = true;
                progress.show();
            }
        });
        // Downloads are not handled in the app; the URL is handed to an external viewer.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setWebProgress(newProgress);
            }
        });

        // Returning false lets the WebView still handle the touch; the listener only records that
        // a touch happened.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mHasClick = true;
                return false;
            }
        });
        // Set before loadUrl so that a redirect fired before onPageStarted still counts as part of
        // the page load.
        mIsPageLoading = true;
        webview.loadUrl(url);
        // Page scripts reach WebViewJavascript as the global object named android.
        webview.addJavascriptInterface(new WebViewJavascript(getActivity(), url), "android");
    }

    /**
     * Returns true when it used the back press to go back in the WebView history; false tells the
     * caller to handle the press itself.
     */
    public boolean onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    public void refresh() {
        // Marked as loading first so that links fired during the reload are not taken for taps.
        mIsPageLoading = true;
        webview.reload();
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent before it is destroyed; any throwable is logged,
        // so super.onDestroyView in finally still runs.
        try {
            if (webview != null) {
                ViewParent parent = webview.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webview);
                }
                webview.stopLoading();
                webview.getSettings().setJavaScriptEnabled(false);
                webview.removeAllViewsInLayout();
                webview.removeAllViews();
                webview.setWebViewClient(null);
                webview.destroy();
                webview = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroyView();
        }
    }

    /**
     * Swaps the $name$ placeholders for user and app values; for example "a?u=$userid$" with user
     * id 42 becomes "a?u=42".
     */
    private String fixUrl(String url) {
        UserManager um = UserManager.instance();
        // 补充字段
        url = url.replace("$userid$", Integer.toString(um.getUserId()));
        url = url.replace("$phone$", um.getMobile());
        url = url.replace("$company$", ChannelUtil.getUmengChannel(getActivity()));
        url = url.replace("$os$", "android");
        url = url.replace("$package$", getActivity().getPackageName());
        url = url.replace("$version$", Integer.toString(EvleTixUtil.getVersionCode(getActivity())));
        return url;
    }
}
