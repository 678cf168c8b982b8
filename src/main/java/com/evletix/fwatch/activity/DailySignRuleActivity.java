package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elnolin.forwatch.R;

/** The sign-in rules. */
public class DailySignRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.sign_rule_title);
        ((TextView) findViewById(R.id.sign_text)).setText(R.string.sign_rule);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_text;
    }
}
