package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evletix.fwatch.fragment.HealthFirstFragment;
import com.evletix.fwatch.fragment.HealthTaskFragment;
import com.evletix.fwatch.fragment.WalkFragment;
import com.elnolin.forwatch.R;

/**
 * Health screen of watches with the new health capability: page 0 the health dashboard
 * (HealthFirstFragment), page 1 the steps, page 2 the health tasks and calendar events. Extras:
 * watch_userid (or watchUserId) and page.
 */
public class HealthActivity extends BaseActivity {

    private static final int[] TABS = {R.id.tab_health, R.id.tab_walk, R.id.tab_task};

    public int mWatchUserid;
    private final Fragment[] mPages = new Fragment[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mWatchUserid = intent.getIntExtra("watch_userid", intent.getIntExtra("watchUserId", 0));
        setTitleBar(R.string.health);
        RadioGroup tabs = findViewById(R.id.health_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == checkedId) {
                    showPage(i);
                }
            }
        });
        tabs.check(TABS[Math.min(Math.max(intent.getIntExtra("page", 0), 0), TABS.length - 1)]);
    }

    private void showPage(int page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i] == null) {
                mPages[i] = getSupportFragmentManager().findFragmentByTag("health_page_" + i);
            }
        }
        for (Fragment f : mPages) {
            if (f != null) {
                ft.hide(f);
            }
        }
        if (mPages[page] == null) {
            mPages[page] = page == 0 ? new HealthFirstFragment()
                    : page == 1 ? WalkFragment.newInstance(mWatchUserid) : HealthTaskFragment.newInstance(mWatchUserid);
            ft.add(R.id.health_content, mPages[page], "health_page_" + page);
        } else {
            ft.show(mPages[page]);
        }
        ft.commitNow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health;
    }
}
