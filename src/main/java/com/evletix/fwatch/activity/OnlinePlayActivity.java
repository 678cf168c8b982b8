/*
 * Plays one video from the url in the launching intent, titled with the app name, and reports a
 * stat for the app id and name when playback starts. The player starts in onCreate and then
 * follows the activity: it pauses in onPause, resumes in onResume and is released in onDestroy.
 * The id, url, name and view count are saved with the instance state and read back on restore.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.evletix.fwatch.proxy.SoftProxy;
import com.elnolin.forwatch.R;

public class OnlinePlayActivity extends BaseActivity  {


    private StandardGSYVideoPlayer mVideoPlayer;
    private String mVideoUrl;
    private int mViews;
    private String mAppId;
    private String mAppName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_play);
        Intent intent = getIntent();
        if (intent != null) {
            mVideoUrl = intent.getStringExtra("url");
            mAppId = intent.getStringExtra("appid");
            mAppName = intent.getStringExtra("appname");
            // Stores one less than the passed count, counting the viewing this screen is about to
            // use; views 3 shows 2, and a missing extra gives -1.
            mViews = intent.getIntExtra("views", 0)-1;
        }
        initView();

        initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, which has already set up and started the
        // player with the intent values, so this only refreshes the fields.
        initData(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            mAppId = savedInstanceState.getString("appid");
            mVideoUrl = savedInstanceState.getString("url");
            mAppName =  savedInstanceState.getString("appname");
            mViews = savedInstanceState.getInt("views");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("appid",mAppId);
        outState.putString("url",mVideoUrl);
        outState.putString("appname",mAppName);
        outState.putInt("views",mViews);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        mVideoPlayer = (StandardGSYVideoPlayer)findViewById(R.id.video_player);
        //隐藏全屏按钮
        mVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        //增加返回事件
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tvViews = (TextView)findViewById(R.id.views);
        tvViews.setText("剩余观看次数：" + mViews);
        // The remaining-count text is filled in but kept hidden.
        tvViews.setVisibility(View.GONE);
    }

    private void initData() {
        // Must run after initView, which looks up the player this method configures.
        mVideoPlayer.setUp(mVideoUrl, true, null);
        //标题
        mVideoPlayer.getTitleTextView().setText(mAppName);
        mVideoPlayer.startPlayLogic();
        SoftProxy.reqAppStat(mAppId, mAppName, 0);
    }


    @Override
    protected void onResume() {
        mVideoPlayer.getCurrentPlayer().onVideoResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing here and resuming in onResume stops playback from running while the screen is
        // hidden.
        mVideoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        mVideoPlayer.getCurrentPlayer().release();

        super.onDestroy();
    }

}
