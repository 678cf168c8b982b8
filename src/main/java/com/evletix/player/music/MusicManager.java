/*
 * Keeps one shared playback state (the song list, its id, the selected position, the current song
 * and play flags) and shows it as an ongoing custom notification with cover, title and play/pause,
 * previous, next and cancel buttons. setMusicPlayInfo is the usual entry: it reloads the cover and
 * rebuilds the notification when the title changes or when isPlaying differs from the play state
 * last drawn. Buttons broadcast NOTIFICATION_MUSIC_ACTION with a "mode" extra, and the
 * notification is posted and cancelled under id 100. startMusicService passes the stored position
 * on to MusicService.
 */
package com.evletix.player.music;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.evletix.player.R;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.bean.BaseInfo;
import com.evletix.player.bean.MusicInfo;
import com.evletix.player.bean.MusicList;
import com.evletix.player.bean.SongInfo;
import com.evletix.player.fragment.MusicFragment;
import com.evletix.player.model.StringUtil;
import com.evletix.player.model.ZmImageUtil;
import com.evletix.player.service.MusicService;

import java.util.ArrayList;

/**
 * 音乐播放管理类
 * <p>
 * 保存播放列表与播放状态，并管理音乐通知栏
 */

public class MusicManager {
    /**
     * Receivers tell the buttons apart only by the "mode" extra: "play", "cancel", "next" or
     * "last".
     */
    public static final String NOTIFICATION_MUSIC_ACTION = "zmplayer.notifaticon.mucis.action";// 定义广播Action消息
    /**
     * Rebuilt on every initMusicNotificationBar call; hideMusicNotificationBar does nothing while
     * this is still null.
     */
    private RemoteViews remoteViewsSmall;// 自定义小通知栏视图
    /**
     * Assigned only in setMusicNotificationBar, so it is null until a notification has first been
     * built.
     */
    private NotificationManager nm;
    /**
     * Compressed copy of the cover, recycled before each rebuild; the notification is posted only
     * while this is non-null and not recycled.
     */
    private Bitmap remoteViewBitmap;// 图标
    /**
     * volatile so the double-checked creation in instance(Context) publishes a fully built object
     * to other threads.
     */
    private static volatile MusicManager instance;// 单例
    private boolean isDecode;// 是否是编码播放
    private ArrayList<MusicInfo> songZipInfos;
    private String filePath;
    /**
     * True draws the pause icon on the play button, false the play icon.
     */
    private boolean isPlaying=true;// 声音播放状态
    private int position;// 选择播放位置
    private SongInfo mSongInfo; // 播放的音频文件
    private boolean isBackground = false;
    /**
     * Play state the notification was last redrawn for; setMusicPlayInfo compares it with
     * isPlaying to spot changes.
     */
    private boolean playing = true;
    private boolean playingControl = true;
    /**
     * Owned here: blur recycles it before loading a new cover, so a bitmap returned by
     * getCoverBitmap becomes recycled on the next title change.
     */
    private Bitmap mCoverBitmap;
    /**
     * Last title shown; a different title triggers a cover reload and rebuild.
     */
    private String mTitle;

    protected MusicManager(Context context) {

        init(context);
    }

    /**
     * The context is used only on the first call that creates the instance; later calls ignore it.
     */
    public static MusicManager instance(Context context) {


        if (instance == null) {
            synchronized (MusicManager.class) {

                if (instance == null) {
                    instance = new MusicManager(context);
                }

            }
        }
        return instance;
    }


    public boolean init(Context context) {
        return true;
    }

    public void setMp(MediaPlayer mp) {

    }

    //通过Intent来传递音频播放的位置
    public void startMusicService(int msg, Context mContext) {
        Intent intent = new Intent(mContext, MusicService.class);
        intent.putExtra("msg", msg);
        // The position comes from getPosition, so setPosition or setMusicList must run before this
        // call for the service to get the right index.
        intent.putExtra("position", getPosition());
        mContext.startService(intent);
    }

    public void showMusicNotificationBar(boolean isGhoughPlay, Bitmap coverBitmap, String title, Application application) {

         // The notification is always built and posted first; when the flag is false it is then
         // cancelled right away, yet remoteViewsSmall and nm stay updated.
         initMusicNotificationBar(coverBitmap, title, application);
        if (!isGhoughPlay) {
            hideMusicNotificationBar();
        }


    }

    /**
     * 隐藏音频通知栏
     */

    public void hideMusicNotificationBar() {
        if (remoteViewsSmall == null || nm == null) {
            return;
        }
        // Same id 100 that setMusicNotificationBar posts under.
        nm.cancel(100);
    }


    /**
     * 初始化音频通知栏
     */
    public void initMusicNotificationBar(final Bitmap coverBitmap, final String title, Application application) {

        // An empty title leaves the current notification and bitmaps untouched.
        if (StringUtil.isEmpty(title)) {
            return;
        }
        if (remoteViewBitmap != null && !remoteViewBitmap.isRecycled()) {
            remoteViewBitmap.recycle();
            remoteViewBitmap = null;
        }
        remoteViewBitmap = ZmImageUtil.compressBitmap(coverBitmap);
        // The title view's default text color from the inflated layout decides below whether dark
        // icons are used.
        int foreGroundColor = 0;
        Log.i("Notify", "initMusicNotificationBar");

        // Above API 19 the general layout is used; API 19 and below get the kitkat layout.
        if (Build.VERSION.SDK_INT > 19) {
            remoteViewsSmall = new RemoteViews(application.getPackageName(), R.layout.player_notification_music_small);
            ViewGroup layout = (ViewGroup) LayoutInflater.from(application).inflate(R.layout.player_notification_music_small, null);
            TextView textView = layout.findViewById(R.id.tv_music_name);
            foreGroundColor = textView.getCurrentTextColor();

        } else {
            remoteViewsSmall = new RemoteViews(application.getPackageName(), R.layout.player_notification_music_small_kitkat);
            ViewGroup layout = (ViewGroup) LayoutInflater.from(application).inflate(R.layout.player_notification_music_small_kitkat, null);
            TextView textView = layout.findViewById(R.id.tv_music_name);
            foreGroundColor = textView.getCurrentTextColor();
        }
        if (remoteViewBitmap != null && !remoteViewBitmap.isRecycled()) {
            remoteViewsSmall.setImageViewBitmap(R.id.iv_cover, remoteViewBitmap);

        }

        remoteViewsSmall.setTextViewText(R.id.tv_music_name, title);
        // 文字颜色接近黑色时使用黑色图标
        if (isColorSimilar(Color.BLACK, foreGroundColor)) {

            if (isPlaying) {
                remoteViewsSmall.setImageViewResource(R.id.ib_music, R.drawable.player_icon_pause_notify_small_black);
            } else {
                remoteViewsSmall.setImageViewResource(R.id.ib_music, R.drawable.player_icon_play_notify_small_black);
            }
            // Only the dark branch swaps the previous, next and cancel icons; otherwise those keep
            // whatever the layout defines.
            remoteViewsSmall.setImageViewResource(R.id.ib_lastmusic, R.drawable.player_icon_last_notify_samll_black);
            remoteViewsSmall.setImageViewResource(R.id.ib_nextmusic, R.drawable.player_icon_next_notify_small_black);
            remoteViewsSmall.setImageViewResource(R.id.tv_cancel, R.drawable.player_icon_cancel_notify_small_black);


        } else {
            if (isPlaying) {
                remoteViewsSmall.setImageViewResource(R.id.ib_music, R.drawable.player_icon_pause_notify_small);
            } else {
                remoteViewsSmall.setImageViewResource(R.id.ib_music, R.drawable.player_icon_play_notify_small);

            }

        }


        setMusicNotificationBar(application);
    }

    // 按 RGB 欧氏距离判断两种颜色是否相近
    private boolean isColorSimilar(int c1, int c2) {
        // Forcing full alpha means only the RGB channels are compared.
        c1 = c1 | 0xff000000;
        c2 = c2 | 0xff000000;
        int deltaR = Color.red(c1) - Color.red(c2);
        int deltaG = Color.green(c1) - Color.green(c2);
        int deltaB = Color.blue(c1) - Color.blue(c2);
        // Threshold 180 on RGB distance: black against 0xFF333333 gives deltas of 51, sqrt(3·2601)
        // ≈ 88, so similar; against 0xFF808080 deltas of 128 give about 222, so not similar.
        boolean isSimilar = Math.sqrt(deltaR * deltaR + deltaG * deltaG + deltaB
                * deltaB) < 180;

        return isSimilar;
    }

    private void setMusicNotificationBar(Application application) {

        Intent intent = new Intent(application,
                MusicActivity.class);
        // SINGLE_TOP reuses MusicActivity when it is already on top instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request codes 5, 6, 4, 3 and 1 are all different, because the broadcast intents differ
        // only in extras, which intent matching ignores; with one shared code FLAG_UPDATE_CURRENT
        // would make every button send the last "mode".
        PendingIntent pi = PendingIntent.getActivity(application, 5, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViewsSmall.setOnClickPendingIntent(R.id.notify, pi);

        Intent playButtonIntent = new Intent();
        // Restricts the broadcast to receivers in this app's package.
        playButtonIntent.setPackage(application.getPackageName());

        playButtonIntent.setAction(NOTIFICATION_MUSIC_ACTION);
        playButtonIntent.putExtra("mode", "play");

        PendingIntent playButtonPendingIntent = PendingIntent.getBroadcast(
                application, 6, playButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViewsSmall.setOnClickPendingIntent(R.id.ib_music,
                playButtonPendingIntent);

        Intent closeButtonIntent = new Intent();
        closeButtonIntent.setPackage(application.getPackageName());

        closeButtonIntent.setAction(NOTIFICATION_MUSIC_ACTION);
        closeButtonIntent.putExtra("mode", "cancel");

        PendingIntent closeButtonPendingIntent = PendingIntent.getBroadcast(
                application, 4, closeButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViewsSmall.setOnClickPendingIntent(R.id.tv_cancel,
                closeButtonPendingIntent);

        Intent nextButtonIntent = new Intent();
        nextButtonIntent.setPackage(application.getPackageName());

        nextButtonIntent.setAction(NOTIFICATION_MUSIC_ACTION);
        nextButtonIntent.putExtra("mode", "next");
        PendingIntent nextButtonPendingIntent = PendingIntent.getBroadcast(
                application, 3, nextButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViewsSmall.setOnClickPendingIntent(R.id.ib_nextmusic,
                nextButtonPendingIntent);

        Intent lastButtonIntent = new Intent();
        lastButtonIntent.setPackage(application.getPackageName());
        lastButtonIntent.setAction(NOTIFICATION_MUSIC_ACTION);
        lastButtonIntent.putExtra("mode", "last");
        PendingIntent lastButtonPendingIntent = PendingIntent.getBroadcast(
                application, 1, lastButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViewsSmall.setOnClickPendingIntent(R.id.ib_lastmusic,
                lastButtonPendingIntent);

        nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(application);
        notifyBuilder.setSmallIcon(R.drawable.player_fwatch512);
        notifyBuilder.setOngoing(true);
        final String channelId = String.valueOf("100");
        // From Android O a channel is required; it is created once and later calls find it by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = nm.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "fwatch_player", NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(notificationChannel);
            }
        }
        notifyBuilder.setCustomContentView(remoteViewsSmall);
        notifyBuilder.setChannelId(channelId);
        final Notification n = notifyBuilder.build();
        // Replaces all flags with FLAG_ONGOING_EVENT alone, overwriting any the builder set.
        n.flags = Notification.FLAG_ONGOING_EVENT;

        try {
            // If compression yielded no bitmap, nothing is posted and the previous notification
            // stays as it was.
            if (remoteViewBitmap != null && !remoteViewBitmap.isRecycled()) {

                nm.notify(100, n);

            }
        } catch (Exception ignored) {

        }

    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<MusicInfo> getSongZipInfos() {
        return songZipInfos;
    }

    public void setSongZipInfos(ArrayList<MusicInfo> songZipInfos) {
        this.songZipInfos = songZipInfos;
    }

    /**
     * The list id is stored as filePath.
     */
    public void setMusicList(MusicList musicList) {
        setSongZipInfos(musicList.getList());
        setFilePath(musicList.getId());
        setPosition(musicList.getPosition());
    }

    public SongInfo getSongInfo() {
        return mSongInfo;
    }

    public void setSongInfo(BaseInfo songInfo) {
        // Any BaseInfo that is not a SongInfo throws ClassCastException here.
        this.mSongInfo = (SongInfo) songInfo;
    }

    public boolean isDecode() {
        return isDecode;
    }

    public void setIsDecode(boolean isDecode) {
        this.isDecode = isDecode;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlayingControl() {
        return playingControl;
    }

    public void setPlayingControl(boolean playingControl) {
        this.playingControl = playingControl;
    }

    public void setBackground(boolean background) {
        isBackground = background;
    }

    public Bitmap getCoverBitmap(Context context) {


        try {
            // Falls back to the app drawable when no usable cover exists; if decoding throws, the
            // current value, possibly null, is returned.
            if (mCoverBitmap == null || mCoverBitmap.isRecycled()) {
                mCoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_fwatch512);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCoverBitmap;

    }

    /**
     * Example: same title, isPlaying false, playing true, so only the second block runs, sets
     * playing to false and redraws with the play icon; a new title together with a state change
     * builds the notification twice.
     */
    public void setMusicPlayInfo(String coverPath, String title, Application application) {
        if (StringUtil.isEmpty(mTitle) || !mTitle.equals(title)) {
            mTitle = title;
            blur(coverPath, application);
            showMusicNotificationBar(isBackground, mCoverBitmap, mTitle, application);
        }
        if (isPlaying && !playing) {

            playing = true;
            showMusicNotificationBar(isBackground, mCoverBitmap, mTitle, application);
        } else if (!isPlaying && playing) {
            playing = false;
            showMusicNotificationBar(isBackground, mCoverBitmap, mTitle, application);
        }
    }

    /**
     * Replaces mCoverBitmap with the image at coverPath, falling back to the app drawable when the
     * path is empty or loading returns null.
     */
    private void blur(String coverPath, Context context) {
        if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
        if (StringUtil.isEmpty(coverPath)) {
            mCoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_fwatch512);
        } else {
            mCoverBitmap = MusicFragment.getLocalBitmap(coverPath);
        }
        if (mCoverBitmap == null) {
            mCoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_fwatch512);
        }


    }


}
