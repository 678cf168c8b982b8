package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evletix.fwatch.fragment.WalkFragment;
import com.elnolin.forwatch.R;

/** Steps of one watch (extra watchUserId or watch_userid) for watches without the new health screen. */
public class WalkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.walk);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int watch = intent.getIntExtra("watchUserId", intent.getIntExtra("watch_userid", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, WalkFragment.newInstance(watch)).commitNow();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }
}
