/*
 * Plays the chapters of one book through a bound MusicService and mirrors its state on screen.
 * onCreate reads a book id, an optional chapter list and a start index from the intent, binds the
 * service and finds the views; all playback work waits for onServiceConnected, which hands the
 * list to the service and calls initData. When no list was passed it is fetched by book id first,
 * and a chapter without a filePath has its URL fetched before play is triggered through a click on
 * the play button. The service reports back through the MediaPlayerListener callbacks, which move
 * the seek bar, time labels, play and mode icons and the current index.
 */
package com.evletix.fwatch.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.base.util.UrlUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.evletix.fwatch.adapter.ChapterNameListAdapter;
import com.evletix.fwatch.data.lanren.GetChapterListRsp;
import com.evletix.fwatch.data.lanren.GetChapterUrlRsp;
import com.evletix.fwatch.data.lanren.LanRenCallBack;
import com.evletix.fwatch.data.lanren.LanRenChapterInfo;
import com.evletix.fwatch.proxy.LanRenProxy;
import com.evletix.fwatch.service.MusicService;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class LanRenPalyActivity extends BaseActivity implements View.OnClickListener, MusicService.MediaPlayerListener, ChapterNameListAdapter.OnItemClick {
    private TextView currentTime, maxTime, name;
    private ImageView background, cover, play, playMode;
    private IndicatorSeekBar seekBar;
    private String bookId;
    private ArrayList<LanRenChapterInfo> chapterList;
    private int position;
    private MusicService musicService;
    private PopupWindow listDialog;
    private View listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lanren_play);
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("book_id");
            // Unchecked cast; a missing extra leaves the list null, which sends initData down the
            // network fetch path instead.
            chapterList = (ArrayList<LanRenChapterInfo>) intent.getSerializableExtra("data");
            // Index into chapterList, defaulting to the first chapter when absent.
            position = intent.getIntExtra("position", 0);
        }
        // Binding is asynchronous, so onServiceConnected runs on a later main-thread turn, after
        // initView below has assigned the views that initData and the seek listener use.
        initService();
        initView();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MusicService.MyBinder binder = (MusicService.MyBinder) iBinder;
            musicService = binder.getInstance();
            musicService.setMediaPlayerListener(LanRenPalyActivity.this);
            // The list may still be null here; the fetch path in initData passes the loaded list
            // to the service again.
            musicService.setList(chapterList);
            initData();
            // Registered only once the service exists, because onSeeking reads the player from it.
            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    MediaPlayer mediaPlayer = musicService.getMediaPlayer();
                    // Only user drags seek; onProgress also calls setProgress, and seeking on
                    // those updates would feed the player's own position back into it. seekTo
                    // takes milliseconds, so the bar's range from getDuration is treated as
                    // milliseconds.
                    if (seekParams.fromUser) {
                        mediaPlayer.seekTo(seekParams.progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    private void initView() {
        seekBar = findViewById(R.id.seek_bar);
        currentTime = findViewById(R.id.current_time);
        maxTime = findViewById(R.id.max_time);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        cover = findViewById(R.id.cover);
        background = findViewById(R.id.background);
        name = findViewById(R.id.name);
        play = findViewById(R.id.play);
        playMode = findViewById(R.id.play_mode);
        play.setOnClickListener(this);
        playMode.setOnClickListener(this);
        findViewById(R.id.last).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.chapter).setOnClickListener(this);
    }

    private void initData() {
        if (chapterList != null) {
            showData(position);
            // A non-empty filePath means the chapter can play now; performClick routes through
            // onClick to playOrPause with the current position.
            if (!ZmStringUtil.isEmpty(chapterList.get(position).filePath)) {
                play.performClick();
            } else {
                getPlayUrl(position);
            }
        } else {
            // Long.parseLong throws if bookId is null or not numeric, so a caller passing no list
            // must pass a numeric book_id.
            LanRenProxy.getLanRenChapterList(Long.parseLong(bookId), new LanRenCallBack<GetChapterListRsp>(GetChapterListRsp.class) {
                @Override
                public void onSuccess(Response<GetChapterListRsp> response) {
                    GetChapterListRsp body = response.body();
                    // A non-zero status returns without touching the screen, leaving it empty.
                    if (body.result.getStatus() != 0) {
                        return;
                    }
                    chapterList = body.result.getList();
                    musicService.setList(chapterList);
                    showData(position);
                    if (!ZmStringUtil.isEmpty(chapterList.get(position).filePath)) {
                        play.performClick();
                    } else {
                        getPlayUrl(position);
                    }
                }
            });
        }
    }

    private void initService() {
        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * position is changed only on success, so a failed request keeps the previous chapter current;
     * on success the chapter's bookId and filePath are stored in its list entry, so onItemClick
     * plays it directly next time instead of asking again.
     */
    private void getPlayUrl(int positions) {
        long stageId = chapterList.get(positions).resId;
        LanRenProxy.getLanRenPlayUrl(Long.parseLong(bookId), stageId, new LanRenCallBack<GetChapterUrlRsp>(GetChapterUrlRsp.class) {
            @Override
            public void onSuccess(Response<GetChapterUrlRsp> response) {
                GetChapterUrlRsp body = response.body();
                if (body.result.getStatus() != 0) {
                    return;
                }
                position=positions;
                chapterList.get(position).bookId = body.result.getData().bookId;
                chapterList.get(position).filePath = body.result.getData().filePath;
                play.performClick();
            }
        });
    }


    /**
     * Resets the seek bar and labels for the chapter at the given index; the cover is loaded
     * twice, once plain and once blurred (radius 25, sampling 3) under translucent black as the
     * backdrop, both falling back to the app drawable on error.
     */
    private void showData(int position) {
        LanRenChapterInfo info = chapterList.get(position);
        Glide.with(this).load(info.cover).error(R.drawable.fwatch512).into(cover);
        Glide.with(this).load(info.cover).dontAnimate().error(R.drawable.fwatch512)
                .transform(new BlurTransformation(25, 3), new ColorFilterTransformation(0x29000000))
                .into(background);
        name.setText(info.name);
        seekBar.setProgress(0);
        seekBar.setMax(info.getDuration());
        currentTime.setText("00:00");
        maxTime.setText(TimeUtil.generateTime(info.getDuration()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The service decides between playing and pausing; the icon changes only through
            // onMediaStart and onMediaPause.
            case R.id.play:
                if (musicService != null) {
                    musicService.playOrPause(position);
                }
                break;
            case R.id.last:
                if (musicService != null) {
                    musicService.preciousMusic();
                }
                break;
            case R.id.next:
                if (musicService != null) {
                    musicService.nextMusic();
                }
                break;
            case R.id.play_mode:
                if (musicService != null) {
                    musicService.switchPlayMode();
                }
                break;
            case R.id.chapter:
                showListDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is released before unbinding so the service stops calling back into this
        // destroyed activity's views.
        if (musicService != null) {
            musicService.releaseListener();
        }
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    @Override
    public void onProgress(int pro) {
        seekBar.setProgress(pro);
        currentTime.setText(TimeUtil.generateTime(pro));
    }

    @Override
    public void onMediaStart() {
        play.setImageResource(R.drawable.player_icon_pause_music);
    }

    @Override
    public void onMediaPause() {
        play.setImageResource(R.drawable.player_icon_play);
    }

    /**
     * Keeps position in step with the service when it moves to another chapter, so later play
     * clicks and URL requests use the chapter being shown.
     */
    @Override
    public void onMediaChange(int po) {
        position = po;
        showData(position);
    }

    /**
     * Mode codes 0, 1 and 2 each map to an icon; any other value leaves the current icon
     * unchanged.
     */
    @Override
    public void onModeChange(int type) {
        switch (type) {
            case 0:
                playMode.setImageResource(R.drawable.player_icon_loop_play);
                break;
            case 1:
                playMode.setImageResource(R.drawable.player_icon_random_play);
                break;
            case 2:
                playMode.setImageResource(R.drawable.player_icon_loop_play_1);
                break;
        }
    }

    /**
     * Builds a new popup and adapter over the current chapterList on each call; a background
     * drawable is set so the focusable popup can be dismissed by touching outside it.
     */
    private void initListDialog() {
        listView = LayoutInflater.from(this).inflate(R.layout.dialog_chapter_list, null);
        listDialog = new PopupWindow(listView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
        listDialog.setFocusable(true);
        listDialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View close = listView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideListDialog();
            }
        });
        RecyclerView recyclerView = listView.findViewById(R.id.list);
        ChapterNameListAdapter adapter = new ChapterNameListAdapter(this, chapterList);
        adapter.setOnItemClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilding on every open means the list reflects chapters loaded since the last open; it
     * slides in at the bottom of the decor view.
     */
    private void showListDialog() {
        initListDialog();
        if (!listDialog.isShowing()) {
            listDialog.setAnimationStyle(R.style.dialog_anim2);
            listDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void hideListDialog() {
        if (listDialog != null) {
            listDialog.setFocusable(false);
            listDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Chapters with a stored path play at once; others fetch their URL first and start playing
        // in getPlayUrl on success. The dialog closes in both cases without waiting for the
        // request.
        if (!ZmStringUtil.isEmpty(chapterList.get(position).filePath)) {
            if (musicService != null) {
                musicService.playOrPause(position);
            }
        } else {
            getPlayUrl(position);
        }
        hideListDialog();
    }
}
