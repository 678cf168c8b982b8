package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.adapter.PulldownAdapter;
import com.evletix.fwatch.data.TtkkAlbum;
import com.evletix.fwatch.data.api.GetTtkkTrackListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.TtkkProxy;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.bean.MusicInfo;
import com.evletix.player.bean.MusicList;
import com.evletix.player.bean.SongInfo;
import com.evletix.player.music.MusicManager;
import com.lzy.okgo.model.Response;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 专辑(extra album)的音频列表；点一首在手机播放器里从这首开始播放整张专辑
 */
public class TTKKPlayListActivity extends BaseActivity implements PulldownAdapter.OnItemClick {
    private TtkkAlbum mAlbum;
    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<GetTtkkTrackListRsp.Track> mTracks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbum = (TtkkAlbum) getIntent().getSerializableExtra("album");
        setTitleBar(mAlbum.getName()).setWhiteStyle();
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final PulldownAdapter adapter = new PulldownAdapter(this, mNames, this);
        adapter.setPosition(-1);
        list.setAdapter(adapter);
        TtkkProxy.getTrackList(getIntent().getIntExtra("watch_userid", 0), mAlbum.getId(),
                new BaseCallBack<GetTtkkTrackListRsp>(GetTtkkTrackListRsp.class) {
                    @Override
                    public void onSuccess(Response<GetTtkkTrackListRsp> response) {
                        GetTtkkTrackListRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0 && rsp.getList() != null) {
                            mTracks = rsp.getList();
                            for (GetTtkkTrackListRsp.Track track : mTracks) {
                                mNames.add(track.getName());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<MusicInfo> infos = new ArrayList<>();
        for (GetTtkkTrackListRsp.Track track : mTracks) {
            SongInfo song = new SongInfo();
            song.setType(1);
            song.setTitle(track.getName());
            song.setAudioPath(track.getUrl());
            song.setLrc("");
            MusicInfo info = new MusicInfo();
            info.setName(track.getName());
            info.setCoverUri(mAlbum.getCover());
            info.setSongInfo(song);
            infos.add(info);
        }
        MusicList musicList = new MusicList();
        musicList.setId("ttkk" + mAlbum.getId());
        musicList.setList(infos);
        musicList.setPosition(position);
        MusicManager.instance(this).setMusicList(musicList);
        startActivity(new Intent(this, MusicActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_list;
    }
}
