package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.WatchChangeAdapter;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.GetBindHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.elnolin.forwatch.R;

import java.lang.reflect.Type;

/**
 * 功能描述:被更换的手表记录
 */
public class WatchChangeHistoryActivity extends WatchChangeBaseActivity implements WatchChangeAdapter.OnItemClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            // This id is the "to" side of a move and defaults to 0 when the extra is missing.
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }
        initView();
        initData();
    }

    private void initView() {
        setTitleBar(R.string.watch_change);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_change_history;
    }

    private void initData() {
        // The list and adapter are created only when the result is greater than 0; otherwise only
        // the message is shown.
        DevManageProxy.getBindHistory(new BaseCallBack<GetBindHistoryRsp>((Type) GetBindHistoryRsp.class) {

            @Override
            public void onSuccess(Response<GetBindHistoryRsp> response) {
                GetBindHistoryRsp rsp = response.body();
                if (rsp.getResult() > 0) {
                    mWatchList = rsp.getUnbind_list();
                    mAdapter = new WatchChangeAdapter(WatchChangeHistoryActivity.this, mWatchList,
                            WatchChangeHistoryActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    showToast(rsp.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The clicked unbound watch is the source and this activity's watch is the target.
        // mWatchList is set together with the adapter, so clicks only arrive after it exists.
        showDialog(mWatchList.get(position).getUserId(), mWatchUserId);
    }
}
