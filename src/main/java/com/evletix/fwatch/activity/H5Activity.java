/*
 * Hosts a Tencent SDK WebView that opens one fixed page and handles its navigation. Product
 * redirect links are parsed in productAction and sent to a specific installed app or an external
 * viewer, while other links stay inside the WebView. Downloads go to whatever app can view the
 * URL. Back, from the title bar or the device, steps through web history before closing, and
 * onDestroy detaches and destroys the WebView.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alnorix.base.util.UrlUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elnolin.forwatch.R;

public class H5Activity extends BaseActivity {

    private WebView webview;
    private String mUrl;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fixed address is passed through UrlUtils.withServerHost and loaded at the end of
        // initView.
        mUrl = UrlUtils.withServerHost("https://shop.example/mobile.php/?rid=15986");
        if (getIntent()!=null){
            // mTitle must be read before initView, since the title bar is built there.
            mTitle = getIntent().getStringExtra("title");
        }
        initView();
        new RechargeUtils(this).init();

    }

    private void initView(){
        setTitleBar(mTitle).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: step back in web history first, and close only when
                // there is no earlier page.
                if(webview.canGoBack()){
                    webview.goBack();
                }else{
                    finish();
                }
            }
        });

        webview = (WebView) findViewById(R.id.help);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        // JavaScript and DOM storage are on for the page, while file access is turned off.
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);
        // no cache
        webview.getSettings().setCacheMode(2);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false for a null URL leaves it to the WebView's default handling.
                if (url == null) return false;

                try {
                    // Redirect links go to productAction; if it throws, true is returned, so the
                    // link is dropped without loading anything.
                    if (url.contains("product/redirect")) {
                        return productAction(url);
                    }
                }
                catch (Exception e){
                    return true;
                }

                // Every other link loads in this same WebView rather than an outside browser.
                webView.loadUrl(url);
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            // render in software
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                // Nothing is saved here; the download URL is handed to any app that can view it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webview.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {

            // The WebView is removed from its parent before being torn down, and any error from
            // destroy is swallowed so super.onDestroy still runs.
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }

            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();

            try {
                webview.destroy();
                webview = null;
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
    }

    private boolean productAction(String url) {
        Uri uri = Uri.parse(url);
        // Both values come from the redirect link's query string; e.g.
        // "?data-type=tmall&data-url=X" sends X to the app checked below.
        String dataUrl = uri.getQueryParameter("data-url");
        String dataType = uri.getQueryParameter("data-type");

        if (dataType.equals("taobao") || dataType.equals("tmall")) {
            // If that app is missing, false lets the WebView load the redirect link itself; any
            // other data type opens dataUrl with ACTION_VIEW.
            if (isPkgInstalled("com.taobao.taobao")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri taobaoUrl = Uri.parse(dataUrl);
                intent.setData(taobaoUrl);
                // The explicit class name targets that app's browser screen directly.
                intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");

                startActivity(intent);
            }
            else {
                return false;
            }
        } else {
            Uri uriWeb = Uri.parse(dataUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriWeb);
            startActivity(intent);
        }

        return true;
    }

    public boolean isPkgInstalled(String pkgName){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo != null){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if(webview.canGoBack()){
            webview.goBack();
        }else{
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }
}
