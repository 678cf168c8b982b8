package com.evletix.fwatch.activity;

import android.os.Bundle;

/**
 * 协议/说明页：显示 "url" 页面，标题取 "title"
 */
public class AgreemengActivity extends NoticeDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getIntent().getStringExtra("title"));
    }
}
