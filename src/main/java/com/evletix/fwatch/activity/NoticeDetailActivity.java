/*
 * Shows one web page whose address comes from the launching intent's url extra, under the software
 * tip title. Links tapped in the page load in the same view, and a progress dialog covers each
 * page load from start to finish.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elnolin.forwatch.R;

public class NoticeDetailActivity extends BaseActivity {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent !=null){
            url = intent.getStringExtra("url");
        }
        initView();
    }

    private void initView() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.help);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,final String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.i("Beny","onPageStarted");
                // Each page start, redirects included, shows the dialog, and onPageFinished hides
                // it.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.i("Beny","onPageFinished");
                hideProgressDialog();
            }
        });
        // On API 19 and above the view switches to a software layer before the first load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // use software rendering
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.loadUrl(url);

    }

    private void initTitleBar() {
        setTitleBar(R.string.software_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }


}
