package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.adapter.TtkkRecommendAdapter;
import com.evletix.fwatch.data.TtkkAlbum;
import com.evletix.fwatch.data.api.GetTtkkRecommendRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.TtkkProxy;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

/**
 * 听听咔咔一个分类(cate_id)的专辑，点开进专辑的音频列表
 */
public class TTKKAlbumListActivity extends BaseActivity implements TtkkRecommendAdapter.OnRecommendClick {
    private int mWatchUserId;
    private TtkkRecommendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.watch_story_music).setWhiteStyle();
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TtkkRecommendAdapter(this);
        list.setAdapter(mAdapter);
        TtkkProxy.getTtkkRecommend(mWatchUserId, String.valueOf(getIntent().getIntExtra("cate_id", 0)), 0, 0,
                new BaseCallBack<GetTtkkRecommendRsp>(GetTtkkRecommendRsp.class) {
                    @Override
                    public void onSuccess(Response<GetTtkkRecommendRsp> response) {
                        if (response.body() != null && response.body().getResult() > 0) {
                            mAdapter.setAppRcmInfo(response.body());
                        }
                    }
                });
    }

    @Override
    public void onRcmItemClick(TtkkAlbum album) {
        startActivity(new Intent(this, TTKKPlayListActivity.class).putExtra("album", album)
                .putExtra("watch_userid", mWatchUserId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_list;
    }
}
