package com.evletix.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evletix.player.bean.BaseInfo;
import com.evletix.player.bean.MusicInfo;
import com.evletix.player.bean.SongInfo;
import com.evletix.player.model.Utils;
import com.evletix.player.music.MusicManager;
import com.evletix.player.music.PlayLrc;

import java.util.ArrayList;
import java.util.Random;

/**
 * 音乐播放服务：播放 MusicManager 的播放列表，下载包先解包(Utils.decode)再播放。
 * 命令(extra "msg")：0 播放 position，1 暂停，2 上一首，3 下一首，4 列表循环，5 随机，6 单曲循环，
 * 7 跳到 progress(毫秒)，8 同步界面(列表或位置变了就播放)，9 继续播放。
 * 播放状态每 500ms 以广播 fwatch.ACTION_MUSIC 发出；通知栏按钮经 MusicManager.NOTIFICATION_MUSIC_ACTION 回到这里。
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MusicService";
    public static final String ACTION_MUSIC = "fwatch.ACTION_MUSIC";
    private static final int MODE_LIST = 4;
    private static final int MODE_RANDOM = 5;
    private static final int MODE_SINGLE = 6;

    private MusicManager mManager;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private int mMode = MODE_LIST;
    private int mPosition = -1;
    private String mListId;
    private SongInfo mSong;
    private boolean mDecoded;
    private int mPlayId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            sendState(0);
            if (mPrepared && mPlayer.isPlaying()) {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    private final BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mode = intent.getStringExtra("mode");
            if ("play".equals(mode)) {
                if (mPrepared && mPlayer.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            } else if ("next".equals(mode)) {
                play(mPosition + 1);
            } else if ("last".equals(mode)) {
                play(mPosition - 1);
            } else if ("cancel".equals(mode)) {
                mManager.hideMusicNotificationBar();
                sendBroadcast(new Intent(ACTION_MUSIC).setPackage(getPackageName()).putExtra("finish", true));
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = MusicManager.instance(this);
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        ContextCompat.registerReceiver(this, mNotifyReceiver, new IntentFilter(MusicManager.NOTIFICATION_MUSIC_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int msg = intent == null ? -1 : intent.getIntExtra("msg", -1);
        switch (msg) {
            case 0:
                play(intent.getIntExtra("position", 0));
                break;
            case 1:
                pause();
                break;
            case 2:
                play(mPosition - 1);
                break;
            case 3:
                play(mPosition + 1);
                break;
            case MODE_LIST:
            case MODE_RANDOM:
            case MODE_SINGLE:
                mMode = msg;
                break;
            case 7:
                if (mPrepared) {
                    mPlayer.seekTo(intent.getIntExtra("progress", 0));
                    sendState(0);
                }
                break;
            case 8:
                if (mSong == null || mPosition != mManager.getPosition() || !String.valueOf(mManager.getFilePath()).equals(mListId)) {
                    play(mManager.getPosition());
                } else {
                    sendState(0);
                }
                break;
            case 9:
                resume();
                break;
        }
        return START_NOT_STICKY;
    }

    /** 播放列表中的第 position 首(首尾相接) */
    private void play(int position) {
        ArrayList<MusicInfo> list = mManager.getSongZipInfos();
        if (list == null || list.isEmpty()) {
            return;
        }
        final int pos = (position % list.size() + list.size()) % list.size();
        mPosition = pos;
        final int id = ++mPlayId;
        mListId = mManager.getFilePath();
        mManager.setPosition(pos);
        stopCurrent();
        final MusicInfo info = list.get(pos);
        if (info.getSongInfo() != null) {
            start(info.getSongInfo(), false);
            return;
        }
        mManager.setIsDecode(true);
        sendState(1);
        new Thread(() -> {
            final BaseInfo decoded = Utils.decode(this, info.getZipPath(), info.getSongId());
            mHandler.post(() -> {
                if (id != mPlayId) {
                    if (decoded != null) {
                        decoded.removeFiles();
                    }
                    return;
                }
                mManager.setIsDecode(false);
                if (decoded instanceof SongInfo) {
                    start((SongInfo) decoded, true);
                } else {
                    Log.e(TAG, "can't unpack " + info.getZipPath());
                    sendState(2);
                }
            });
        }).start();
    }

    private void stopCurrent() {
        mHandler.removeCallbacks(mTicker);
        mPrepared = false;
        mPlayer.reset();
        if (mSong != null && mDecoded) {
            mSong.removeFiles();
        }
        mSong = null;
    }

    private void start(SongInfo song, boolean decoded) {
        mSong = song;
        mDecoded = decoded;
        mManager.setSongInfo(song);
        try {
            mPlayer.setDataSource(song.getAudio());
            mPlayer.prepare();
            mPrepared = true;
            if (mManager.isPlayingControl()) {
                mPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "play " + song.getAudio() + ": " + e);
        }
        mManager.setPlaying(mPrepared && mPlayer.isPlaying());
        sendState(2);
        mHandler.post(mTicker);
    }

    private void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mManager.setPlaying(false);
        sendState(0);
    }

    private void resume() {
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            mManager.setPlaying(true);
            mHandler.removeCallbacks(mTicker);
            mHandler.post(mTicker);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMode == MODE_SINGLE) {
            mPlayer.seekTo(0);
            mPlayer.start();
            mHandler.post(mTicker);
        } else if (mMode == MODE_RANDOM) {
            play(new Random().nextInt(mManager.getSongZipInfos().size()));
        } else {
            play(mPosition + 1);
        }
    }

    /** 播放状态广播；decode 1 为正在解包，2 为解包结束 */
    private void sendState(int decode) {
        Intent intent = new Intent(ACTION_MUSIC).setPackage(getPackageName());
        intent.putExtra("decode", decode);
        if (mSong != null) {
            int current = mPrepared ? mPlayer.getCurrentPosition() : 0;
            int all = mPrepared ? mPlayer.getDuration() : 0;
            intent.putExtra("currentTime", PlayLrc.formatMS(current));
            intent.putExtra("allTime", PlayLrc.formatMS(all));
            intent.putExtra("currentDuration", current);
            intent.putExtra("allDuration", all);
            intent.putExtra("state", mPrepared && mPlayer.isPlaying());
            intent.putExtra("title", mSong.getTitle());
            intent.putExtra("musicPath", mSong.getAudio());
            intent.putExtra("lrcPath", mSong.getLrc());
            intent.putExtra("coverPath", mSong.getImage());
            mManager.setMusicPlayInfo(mSong.getImage(), mSong.getTitle(), getApplication());
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        mPlayId++;
        stopCurrent();
        mPlayer.release();
        unregisterReceiver(mNotifyReceiver);
        mManager.hideMusicNotificationBar();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
