package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.evletix.fwatch.fragment.SoftListFragment;
import com.elnolin.forwatch.R;

/**
 * 专题应用列表页：标题 title，列表为 SoftListFragment(item_id、analytics、fun_play、watch_userid 原样交给它)
 */
public class SoftListActivity extends BaseActivitySoft {
    private SoftListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getIntent().getStringExtra("title"));
        Bundle args = new Bundle();
        args.putSerializable("item_id", getIntent().getStringExtra("item_id"));
        args.putString("analytics", getIntent().getStringExtra("analytics"));
        args.putInt("fun_play", getIntent().getIntExtra("fun_play", 0));
        args.putInt("watch_userid", getIntent().getIntExtra("watch_userid", 0));
        if (savedInstanceState != null) {
            mFragment = (SoftListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (mFragment == null) {
            mFragment = new SoftListFragment();
            mFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitNow();
        }
    }

    /** 包月购买成功后刷新列表中的价格与到期时间 */
    public void refreshFee() {
        mFragment.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_store_app_list;
    }
}
