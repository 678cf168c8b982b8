package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.adapter.AntStoreRecommendAdapter;
import com.evletix.fwatch.data.api.GetUpdateAppListReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

/**
 * 应用市场：手表上可更新的应用，点“更新”走购买/安装流程
 */
public class AntStoreUpdateListActivity extends AntBaseActivity {
    private AntStoreRecommendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.update).setWhiteStyle();
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new AntStoreRecommendAdapter(this);
        mAdapter.setOnItemClickListener((parent, view, position) -> startActivity(new Intent(this, AntStoreDetailAcitivty.class)
                .putExtra("watch_userid", mWatchUserId).putExtra("app_id", mAdapter.getItem(position).getAppid())
                .putExtra("install_status", mAdapter.getItem(position).getInstall_status())));
        mAdapter.setOnChildClickListener(R.id.install, (parent, view, position) ->
                install(mAdapter.getItem(position), () -> mAdapter.notifyItemChanged(position)));
        list.setAdapter(mAdapter);
        YYAPPProxy.getUpdateList(mWatchUserId, 0, new BaseCallBack<GetUpdateAppListReq>(GetUpdateAppListReq.class) {
            @Override
            public void onSuccess(Response<GetUpdateAppListReq> response) {
                if (response.body() != null && response.body().getResult() > 0) {
                    mAdapter.setData(response.body().getUpdatelist());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_list;
    }
}
