package com.evletix.fwatch.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 免费音乐推广：充值钻石换免费音乐，打开钻石充值页
 */
public class RechargeFreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewActivity.startRechargeActivity(this);
        finish();
    }
}
