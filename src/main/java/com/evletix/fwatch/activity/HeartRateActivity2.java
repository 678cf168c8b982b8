package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.evletix.fwatch.fragment.HealthFirstFragment;
import com.elnolin.forwatch.R;

/**
 * Heart rate, blood pressure and oxygen of one watch (extra watch_userid): the health dashboard
 * without its temperature part.
 */
public class HeartRateActivity2 extends BaseActivity {

    public int mWatchUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.heart_rate);
        if (savedInstanceState == null) {
            HealthFirstFragment fragment = new HealthFirstFragment();
            Bundle args = new Bundle();
            args.putBoolean("support_temp", false);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commitNow();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }
}
