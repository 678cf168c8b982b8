package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.NearDeadlineAppListRsp;
import com.evletix.fwatch.soft.ActionCallbackListener;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

/**
 * 包月管理：已包月的应用及到期时间，可续费(列表按钮走 SoftManager 的购买流程)
 */
public class MonthManagerActivity extends BaseActivitySoft {
    private SoftListAdapter mAdapter;
    private View mNoApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.monthly_payment_tips7);
        mAdapter = new SoftListAdapter(this, 2, 0, null);
        ((ListView) findViewById(R.id.lv_list)).setAdapter(mAdapter);
        mNoApp = findViewById(R.id.ll_no_app);
        initData();
    }

    /** 重新取包月应用列表 */
    public void initData() {
        WatchManager.instance().loadWatchAppNearDeadline(new ActionCallbackListener<NearDeadlineAppListRsp>() {
            @Override
            public void onSuccess(NearDeadlineAppListRsp data) {
                mAdapter.addItems(data.getApps(), true, null);
                mNoApp.setVisibility(data.getApps().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /** 续费成功：到期时间变了，重取列表 */
    public void onSuccess(BuyAppRsp rsp) {
        if (rsp.getResult() == 1) {
            initData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.study_list;
    }
}
