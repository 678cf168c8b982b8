package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.elnolin.forwatch.R;

/**
 * 承载一个页面(extra fragment 为页面类名)：首页的学习(StudyFragment)、应用管理(SoftFragment)
 */
public class FragmentHostActivity extends BaseActivitySoft {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, getSupportFragmentManager()
                    .getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra("fragment"))).commitNow();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_store_app_list;
    }
}
