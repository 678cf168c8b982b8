/*
 * Plays a list of LanRenChapterInfo audio files with one MediaPlayer and reports state to a single
 * listener. playOrPause loads the requested index through initPlayer and then toggles between
 * pause and play. initPlayer reloads only when the index differs from the loaded one. nextMusic
 * and preciousMusic pick an index by playMode, reset the player and set mCurrentPos to -1, so
 * playOrPause always reloads. While playing, an RxTimer sends the position to the listener and
 * cancels itself once the listener is released.
 */
package com.evletix.fwatch.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.evletix.fwatch.data.lanren.LanRenChapterInfo;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.ZmStringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service {

    /**
     * The constructor sets the stream type on this player before any data source is set.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();  //媒体播放器对象

    private MyBinder mBinder = new MyBinder();
    private MediaPlayerListener mediaPlayerListener;
    /**
     * switchPlayMode cycles this value 0, 1, 2 and back to 0.
     */
    public int playMode = 0;//默认是列表循环
    public static final int PLAY_MODE_1 = 0;//列表循环
    public static final int PLAY_MODE_2 = 1;//随机播放
    public static final int PLAY_MODE_3 = 2;//单曲循环

    /**
     * setList replaces this reference without touching mCurrentPos or the player.
     */
    public ArrayList<LanRenChapterInfo> mList = new ArrayList<>();

    /**
     * -1 means no source is prepared; any other value is the index in mList that is loaded.
     */
    private int mCurrentPos = -1;
    private RxTimer rxTimer;

    public MusicService() {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        rxTimer = new RxTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setList(ArrayList<LanRenChapterInfo> mList) {
        this.mList = mList;
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }


    public class MyBinder extends Binder {

        public MusicService getInstance() {
            return MusicService.this;
        }
    }

    /**
     * 播放或者暂停
     */
    public void playOrPause(int index) {
        // index must be inside mList, or get throws; an entry with an empty filePath returns
        // without changing any state.
        if (ZmStringUtil.isEmpty(mList.get(index).filePath)) {
            return;
        }
        initPlayer(index);
        // initPlayer sets mCurrentPos back to -1 on IOException, so a failed load stops here.
        if (mCurrentPos == -1) {
            return;
        }
        // For the same index this toggles. A newly loaded index starts playing, because the player
        // is not playing right after prepare.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pauseMusic();
        } else {
            playMusic();
        }
    }


    private void initPlayer(int index) {
        // The player is reloaded only on the first call or when the index changes; the same index
        // keeps its position. prepare blocks until the file is ready. On IOException, the player is
        // reset and mCurrentPos goes back to -1.
        try {
            //首次，初始化播放器对象
            if (mCurrentPos == -1) {
                mCurrentPos = index;
                mMediaPlayer.setDataSource(mList.get(index).filePath);
                mMediaPlayer.prepare();
            } else {
                //索引变化时切换到新的音频
                if (mCurrentPos != index) {
                    mCurrentPos = index;
                    // reset is needed before setDataSource on a player that already holds a
                    // source.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mList.get(index).filePath);
                    if (mediaPlayerListener != null) {
                        // The listener hears the change before prepare; next and previous report
                        // it again once the load succeeds.
                        mediaPlayerListener.onMediaChange(index);
                    }
                    mMediaPlayer.prepare();
                }
            }
            //音频播放完监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    nextMusic();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPos = -1;
            mMediaPlayer.reset();
        }
    }


    public void playMusic() {
        mMediaPlayer.start();
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaStart();
        }
        // Each tick sends getCurrentPosition, in milliseconds, to the listener; the interval
        // cancels itself once releaseListener has cleared it.
        rxTimer.interval(1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onProgress(mMediaPlayer.getCurrentPosition());
                } else {
                    rxTimer.cancel();
                }

            }
        });
    }

    public void pauseMusic() {
        mMediaPlayer.pause();
        rxTimer.cancel();
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaPause();
        }
    }


    public void releaseListener() {
        this.mediaPlayerListener = null;
    }


    /**
     * 播放下一首
     */
    public void nextMusic() {
        if (playMode == PLAY_MODE_1) {// 列表循环
            // Skips entries with empty paths. Example: with 4 entries, current 1 and entry 2
            // empty, the result is 3; from current 3, position 4 reaches the size and wraps to 0.
            int position = mCurrentPos + 1;
            for (; position < mList.size(); position++) {
                if (!ZmStringUtil.isEmpty(mList.get(position).filePath)) {
                    break;
                }
            }

            // 到达列表末尾时回到第一首
            if (position >= mList.size()) {
                position = 0;
            }
            // Setting -1 before reset sends initPlayer into its first-load branch, so even the
            // same index is reloaded.
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(position);
        } else if (playMode == PLAY_MODE_2) {// 随机播放
            // Random can return the current index; an empty list makes nextInt throw
            // IllegalArgumentException.
            int position = new Random().nextInt(mList.size());
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(position);
        } else if (playMode == PLAY_MODE_3 && mCurrentPos != -1) {// 单曲循环
            int index = mCurrentPos;
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(index);
        }
        // The change is reported only when the new track loaded, since a failed or skipped load
        // leaves mCurrentPos at -1.
        if (mediaPlayerListener != null && mCurrentPos != -1) {
            mediaPlayerListener.onMediaChange(mCurrentPos);
        }

    }

    /**
     * 播放上一首
     */
    public void preciousMusic() {
        if (playMode == PLAY_MODE_1) {// 列表循环
            int position = mCurrentPos - 1;
            // The scan stops at 1 and never checks entry 0. Example: from current 0, position
            // becomes -1 and is clamped to 0.
            for (; position > 0; position--) {
                if (!ZmStringUtil.isEmpty(mList.get(position).filePath)) {
                    break;
                }
            }

            if (position <= 0) {
                position = 0;
            }
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(position);
        } else if (playMode == PLAY_MODE_2) {// 随机播放
            int position = new Random().nextInt(mList.size());
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(position);
        } else if (playMode == PLAY_MODE_3 && mCurrentPos != -1) {// 单曲循环
            int index = mCurrentPos;
            mCurrentPos = -1;
            mMediaPlayer.reset();
            playOrPause(index);
        }

        if (mediaPlayerListener != null && mCurrentPos != -1) {
            mediaPlayerListener.onMediaChange(mCurrentPos);
        }
    }


    /**
     * 切换播放模式
     */
    public void switchPlayMode() {
        if (playMode == PLAY_MODE_1) {
            playMode = PLAY_MODE_2;
        } else if (playMode == PLAY_MODE_2) {
            playMode = PLAY_MODE_3;
        } else if (playMode == PLAY_MODE_3) {
            playMode = PLAY_MODE_1;
        }

        if (mediaPlayerListener != null) {
            mediaPlayerListener.onModeChange(playMode);
        }

    }

    /**
     * 获取音乐总时长
     */

    public int getProgress() {
        // Returns the track duration in milliseconds, not the current position.
        return mMediaPlayer.getDuration();
    }

    /**
     * 获取当前位置
     */
    public int getPlayPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 指定播放的位置
     */
    public void seekToPositon(int position) {
        mMediaPlayer.seekTo(position);
    }


    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public interface MediaPlayerListener {
        void onModeChange(int mode);

        void onMediaStart();

        void onMediaPause();

        void onMediaChange(int index);

        void onProgress(int time);
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            // After release the player cannot be used again, so this service instance plays
            // nothing more.
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        super.onDestroy();
    }
}
