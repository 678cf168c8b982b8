package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evletix.fwatch.data.api.AlbumListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * 手表上的故事音乐：手表的专辑(各自的音频)与本地音乐，点开进 WatchStoryDetailActivity 管理
 */
public class WatchStoryActivity extends BaseActivity {
    private int mWatchUserId;
    private final ArrayList<String> mNames = new ArrayList<>();
    private final ArrayList<Intent> mTargets = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserId = getIntent().getIntExtra("watchUserId", 0);
        setTitleBar(R.string.watch_story_music);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        ListView list = findViewById(R.id.lv_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(mTargets.get(position)));
        findViewById(R.id.ll_no_app).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoftProxy.getPlayerRes(mWatchUserId, new BaseCallBack<AlbumListRsp>(AlbumListRsp.class) {
            @Override
            public void onSuccess(Response<AlbumListRsp> response) {
                AlbumListRsp rsp = response.body();
                if (rsp == null || rsp.getResult() != 1) {
                    return;
                }
                mNames.clear();
                mTargets.clear();
                if (rsp.getAlbum_list() != null) {
                    for (AlbumListRsp.Album album : rsp.getAlbum_list()) {
                        String name = album.getAudio_list() != null && !album.getAudio_list().isEmpty()
                                ? album.getAudio_list().get(0).getApp_name() : getString(R.string.watch_story_music);
                        add(name, WatchStoryDetailActivity.TYPE_XMLY, album.getAlbum_id());
                    }
                }
                if (rsp.getLocal_list() != null && !rsp.getLocal_list().isEmpty()) {
                    add(getString(R.string.local_music), WatchStoryDetailActivity.TYPE_LOCAL, 0);
                }
                findViewById(R.id.ll_no_app).setVisibility(mNames.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void add(String name, int type, int itemId) {
        mNames.add(name);
        mTargets.add(new Intent(this, WatchStoryDetailActivity.class).putExtra("type", type)
                .putExtra("watch_userid", mWatchUserId).putExtra("item_id", itemId).putExtra("item_name", name));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.study_list;
    }
}
