package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elnolin.forwatch.R;

/** What points are and how they are earned. */
public class DailySignDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.sign_desc_title);
        ((TextView) findViewById(R.id.sign_text)).setText(R.string.sign_desc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_text;
    }
}
