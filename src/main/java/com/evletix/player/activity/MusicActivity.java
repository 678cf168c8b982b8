/*
 * Runs the full-screen player: it shows the current track, sends numbered playback commands to
 * MusicService, and redraws itself from the service's broadcasts. onCreate builds the controls and
 * a three-page pager (guide, player, lyrics). Each onStart compares the cached filePath, position
 * and list size with MusicManager and sends flag 8 when they differ or no path is cached yet.
 * onResume registers MusicReceiver, which updates times, seekbar, play icon, title and blurred
 * background and forwards each update to the player and lyric pages. onStop hands display over to
 * the notification bar, which onResume hides again, and onDestroy unregisters the receiver and
 * recycles the cached bitmap.
 */
package com.evletix.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wang.avi.AVLoadingIndicatorView;
import com.evletix.player.R;
import com.evletix.player.fragment.GuideFragment;
import com.evletix.player.fragment.LyricFragment;
import com.evletix.player.fragment.MusicFragment;
import com.evletix.player.model.StringUtil;
import com.evletix.player.model.ToastUtil;
import com.evletix.player.music.MusicManager;
import com.evletix.player.service.MusicService;
import com.evletix.player.view.viewpager.ScrollerViewPager;
import com.evletix.player.view.viewpager.SpringIndicator;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerManager;

import jp.wasabeef.blurry.Blurry;

public class MusicActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView ivBg;
	private TextView tvMusicTitle, tvCurrentTime, tvAllTime;
	private SeekBar seekbar;
	private ImageButton ibLastMusic, ibMusic, ibNextMusic, ibLoop, ibRandom;
	private MusicManager mMusicManager;
	private MusicFragment musicFragment;
	private LyricFragment lrcFragment;
	private GuideFragment guideFragment;
	private String title;
	private String filePath;
	private int position;
	private int musicSize;
	private ScrollerViewPager viewPager;
	/**
	 * MusicReceiver calls this method on both the player and lyric pages with the same arguments
	 * on every broadcast it does not finish on.
	 */
	public interface OnMusicChangedListener {
		void OnMusicChanged(int currentTime, boolean state, String musicPath, String lrcPath, String iconPath, String title);
	}
    private SpringIndicator mSpringIndicator;
    private AVLoadingIndicatorView progressView;

    /**
     * findViewById must run after setContentView, and initView must run before initListenter,
     * because the listeners are attached to the fields it fills.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityMgr.instance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_activity_music);
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		viewPager = (ScrollerViewPager) findViewById(R.id.view_pager);
		mSpringIndicator = (SpringIndicator) findViewById(R.id.indicator);
		mMusicManager = MusicManager.instance(this);
        initView();
		initFragments();
        initListenter();
	}


	/**
	 * The check runs on a new thread, but its body is posted straight back to the UI thread, so
	 * the cached fields and fragments are only touched on the main thread.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mMusicManager.setPlayingControl(true);
		new Thread(thread).start();
	}

	/**
	 * Undoes onStop: the manager leaves background mode and the notification bar is hidden while
	 * this screen is visible.
	 */
	@Override
	protected void onResume() {
		mMusicManager.setBackground(false);
		initMusicReceiver();
		mMusicManager.hideMusicNotificationBar();
		super.onResume();
	}


	private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ModelPagerAdapter mPagerAdapter = new ModelPagerAdapter(fragmentManager, getModelPagerManager());
        viewPager.setAdapter(mPagerAdapter);
        viewPager.fixScrollSpeed();
		// With only three pages, a limit of 3 keeps every page alive, so the receiver can call
		// musicFragment and lrcFragment directly without their views being torn down on swipes.
		viewPager.setOffscreenPageLimit(3);
        mSpringIndicator.setViewPager(viewPager);
	}

	/**
	 * Page order is guide, player, lyrics, and the same instances are kept in fields for the
	 * receiver and the sync runnable to call.
	 */
	private PagerManager getModelPagerManager(){
	    PagerManager manager = new PagerManager();
        guideFragment = new GuideFragment();
        Bundle b = new Bundle();
        b.putString("filePath", filePath);
        guideFragment.setArguments(b);
        musicFragment = new MusicFragment();
        lrcFragment = new LyricFragment();
        manager.addFragment(guideFragment, "1");
        manager.addFragment(musicFragment, "2");
        manager.addFragment(lrcFragment, "3");
        return manager;
    }

    private void initView() {
        tvMusicTitle = (TextView) findViewById(R.id.tv_musictitle);
        tvCurrentTime = (TextView) findViewById(R.id.tv_currenttime);
        tvAllTime = (TextView) findViewById(R.id.tv_alltime);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        ibLastMusic = (ImageButton) findViewById(R.id.ib_lastmusic);
        ibNextMusic = (ImageButton) findViewById(R.id.ib_nextmusic);
        ibLoop = (ImageButton) findViewById(R.id.ib_loop);
        // The loop button's tag holds the current mode flag and starts at 4; onClick cycles it 4
        // to 5 to 6 and back to 4.
        ibLoop.setTag(4);
        ibRandom = (ImageButton) findViewById(R.id.ib_random);
        ibMusic = (ImageButton) findViewById(R.id.ib_music);
        progressView = (AVLoadingIndicatorView)  findViewById(R.id.progress_view);
    }

	private void initListenter() {
		ibMusic.setOnClickListener(this);
		ibLastMusic.setOnClickListener(this);
		ibNextMusic.setOnClickListener(this);
		ibLoop.setOnClickListener(this);
		ibRandom.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //当进度有变化时
                if (fromUser) {
                    //改变音乐的播放位置
                    startMusicService(7, progress);
                    // After a user seek the lyric view's next time is reset to 0; the null checks
                    // cover a lyric page whose view is not created yet.
                    if (lrcFragment != null && lrcFragment.getLrcView() != null) {
                        lrcFragment.getLrcView().setNextTime(0L);
                    }
                }
            }

            // Dragging sends flag 1, the same flag the play button sends while playing, and
            // releasing sends flag 9, which the play button sends while stopped.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //当开始拖动进度条时
                mMusicManager.startMusicService(1, MusicActivity.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //当停止拖动进度条时
                mMusicManager.startMusicService(9, MusicActivity.this);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Previous and next are refused with a toast while MusicManager reports decoding, so a
        // second skip cannot start before the first finishes.
        if (id == R.id.ib_lastmusic) {
				Log.i("MusicIsDecode", "onClick");
				Log.i("MusicIsDecode", "isDecode" + MusicManager.instance(this).isDecode());
				if (!MusicManager.instance(this).isDecode()) {
					mMusicManager.setPlayingControl(true);
					mMusicManager.startMusicService(2, this);
				} else {
					ToastUtil.showMessage(MusicActivity.this, R.string.player_too_fast);
				}
        } else if (id == R.id.ib_nextmusic) {
				Log.i("MusicIsDecode", "onClick");
				Log.i("MusicIsDecode", "isDecode" + MusicManager.instance(this).isDecode());
				if (!MusicManager.instance(this).isDecode()) {
					mMusicManager.setPlayingControl(true);
					mMusicManager.startMusicService(3, this);
				} else {
					ToastUtil.showMessage(MusicActivity.this, R.string.player_too_fast);
				}
        } else if (id == R.id.ib_loop) {
                // Each tap sends the next mode's flag, stores it as the tag and swaps the icon;
                // for example tag 5 sends 6, stores 6 and shows the loop_play_1 icon.
                if (ibLoop.getTag().equals(4)) {
                    mMusicManager.startMusicService(5, this);
                    ibLoop.setTag(5);
                    ibLoop.setImageResource(R.drawable.player_icon_random_play);
                } else if (ibLoop.getTag().equals(5)) {
                    mMusicManager.startMusicService(6, this);
                    ibLoop.setTag(6);
                    ibLoop.setImageResource(R.drawable.player_icon_loop_play_1);
                } else if (ibLoop.getTag().equals(6)) {
                    mMusicManager.startMusicService(4, this);
                    ibLoop.setTag(4);
                    ibLoop.setImageResource(R.drawable.player_icon_loop_play);
                }
        } else if (id == R.id.ib_random) {
        } else if (id == R.id.ib_music) {
				// While decoding, a play/pause tap is ignored with no message, unlike the skip
				// buttons.
				if (!MusicManager.instance(this).isDecode()) {
					if (mMusicManager != null) {
						// Play state is read from MusicManager, not from the icon, so the button
						// toggles correctly even before the first broadcast arrives.
						if (mMusicManager.isPlaying()) {
							mMusicManager.setPlayingControl(false);
							mMusicManager.startMusicService(1, this);
						} else {
							mMusicManager.setPlayingControl(true);
							mMusicManager.startMusicService(9, this);
						}
					}
				}
        }
    }

	/**
	 * Used only for seeking: unlike MusicManager.startMusicService, this builds the intent here so
	 * it can carry the progress value, plus the cached filePath when one is set.
	 */
	private void startMusicService(int flag, int progress) {
		Intent intent = new Intent(this, MusicService.class);
		intent.putExtra("msg", flag);
		intent.putExtra("position", MusicManager.instance(this).getPosition());
		if (filePath != null) {
			intent.putExtra("filePath", filePath);
		}
		intent.putExtra("progress", progress);
		startService(intent);
	}

	public class MusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭自己
            boolean finish = intent.getBooleanExtra("finish", false);
            if (!finish) {
                if (progressView != null) {
                    int decode = intent.getIntExtra("decode", 0);
                    // decode 1 shows the spinner and returns at once, so that broadcast updates
                    // nothing else; decode 2 hides it and the update carries on.
                    if (decode == 1) {
                        progressView.show();
                        progressView.setVisibility(View.VISIBLE);
                        return;
                    } else if (decode == 2) {
                        progressView.hide();
                        progressView.setVisibility(View.GONE);
                    }
                }
                //拿到进度，更新UI
                String currentTime = intent.getStringExtra("currentTime");
                String allTime = intent.getStringExtra("allTime");
                boolean state = intent.getBooleanExtra("state", false);
                tvCurrentTime.setText(currentTime);
                tvAllTime.setText(allTime);
                // The max defaults to 1 when allDuration is missing, and the max is set before the
                // progress so the new progress is measured against the current track's length.
                seekbar.setMax(intent.getIntExtra("allDuration", 1));
                seekbar.setProgress(intent.getIntExtra("currentDuration", 0));
                if (mMusicManager != null && mMusicManager.isPlaying() && ibMusic != null) {
                    ibMusic.setImageResource(R.drawable.player_icon_pause_music);
                } else {
                    ibMusic.setImageResource(R.drawable.player_icon_play);
                }
                // The title, background and cover are refreshed only when the broadcast's title
                // differs from the cached one and the manager is playing, so a paused track with a
                // new title keeps the old header until playback starts.
                if (StringUtil.isEmpty(title) || !title.equals(intent.getStringExtra("title"))) {
                    if (mMusicManager != null && mMusicManager.isPlaying()) {
                        // A spinner still showing at this point is hidden, and the music area gets
                        // a white background.
                        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                            progressView.hide();
                            progressView.setVisibility(View.GONE);
                            int color = getResources().getColor(R.color.player_white);
                            findViewById(R.id.relative_music).setBackgroundColor(color);
                        }
                        title = intent.getStringExtra("title");
                        tvMusicTitle.setText(title);
                        // The previous fallback cover is recycled before a new background is
                        // drawn, so at most one fallback bitmap is held.
                        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                            mBgBitmap.recycle();
                            mBgBitmap = null;
                        }
                        // If Blurry throws, the plain cover is shown instead and kept in mBgBitmap
                        // so onDestroy or the next title change can recycle it.
                        try {
                            Blurry.with(MusicActivity.this).from(mMusicManager.getCoverBitmap(MusicActivity.this)).into(ivBg);
                        } catch (Exception e) {
                            mBgBitmap = mMusicManager.getCoverBitmap(MusicActivity.this);
                            ivBg.setImageBitmap(mBgBitmap);
                        }
                    }
                }
                // Both pages get the cached title, which is still the previous title when the
                // track changed while not playing.
                musicFragment.OnMusicChanged(intent.getIntExtra("currentDuration", 0),
                        state, intent.getStringExtra("musicPath"),
                        intent.getStringExtra("lrcPath"),
                        intent.getStringExtra("coverPath"), title);
                lrcFragment.OnMusicChanged(intent.getIntExtra("currentDuration", 0),
                        state, intent.getStringExtra("musicPath"),
                        intent.getStringExtra("lrcPath"),
                        intent.getStringExtra("coverPath"), title);
            } else {
                finish();
            }
		}

	}

	/**
	 * Only holds the unblurred cover used when blurring fails; the blurred image is owned by ivBg.
	 */
	private Bitmap mBgBitmap;

	private Runnable thread = new Runnable() {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    // Resync happens when the manager has a different file, position or list size.
				    // For example, with cached position 0 and the manager at 2, the fields are
				    // reloaded, flag 8 is sent and the guide list is refreshed; a null list never
				    // triggers the size test.
				    if ((!StringUtil.isEmpty(filePath) && !filePath.equals(mMusicManager.getFilePath())) || position != mMusicManager.getPosition() ||
                            (mMusicManager.getSongZipInfos() != null && musicSize != mMusicManager.getSongZipInfos().size())) {
						filePath = mMusicManager.getFilePath();
						position = mMusicManager.getPosition();
						musicSize = mMusicManager.getSongZipInfos() != null ? mMusicManager.getSongZipInfos().size() : 0;
						mMusicManager.startMusicService(8, MusicActivity.this);
						guideFragment.refreshMusicList();
					} else {
						// On a first start with nothing else changed, filePath is still empty, so
						// it is taken from the manager and flag 8 is sent once without refreshing
						// the list.
						if (StringUtil.isEmpty(filePath)) {
							filePath = mMusicManager.getFilePath();
							mMusicManager.startMusicService(8, MusicActivity.this);
						}
					}
				}
			});
		}
	};

	/**
	 * Scales by 4 in both directions with filtering, reversing small; a 100x100 bitmap becomes
	 * 400x400.
	 */
	private static Bitmap big(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(4f, 4f);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		return resizeBmp;
	}

	/**
	 * Scales to a quarter per side, so blurring touches a sixteenth of the pixels; 400x400 becomes
	 * 100x100.
	 */
	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.25f, 0.25f);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		return resizeBmp;
	}


	/**
	 * Set once by initMusicReceiver and cleared in onDestroy, so repeated resumes share one
	 * registration.
	 */
	private MusicReceiver receiver;

	private void initMusicReceiver(){
		// Already registered on an earlier resume; registering again would leak it
		if (receiver != null) {
			return;
		}
		receiver = new MusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_MUSIC");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Shrinks the bitmap, blurs it with a radius of 20 through RenderScript's intrinsic blur, then
	 * scales it back up, so the blur looks four times wider than 20 pixels at full size.
	 */
	private Bitmap blur(Bitmap bitmap){
        long start = System.currentTimeMillis();
        Bitmap smallBitmap = small(bitmap);
        // A mutable copy of the small bitmap is the target that blurOutput is written into; the
        // allocation reads from smallBitmap itself.
        Bitmap bitmap2 = smallBitmap.copy(smallBitmap.getConfig(), true);

        RenderScript rs = RenderScript.create(this);

        Allocation overlayAlloc = Allocation.createFromBitmap(
                rs, smallBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation blurOutput = Allocation.createTyped(rs, overlayAlloc.getType());

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        blur.setRadius(20);
        blur.setInput(overlayAlloc);
        blur.forEach(blurOutput);
        blurOutput.copyTo(bitmap2);
        Bitmap b = big(bitmap2);
        // The RenderScript context is destroyed only after the result has been copied out and
        // scaled.
        rs.destroy();
        Log.d("zhangle", "blur take away:"+(System.currentTimeMillis()-start)+"ms");
        return b;
	}

	@Override
    public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
	    // Cleanup order: the spinner is stopped, the activity is removed from ActivityMgr, the
	    // fallback bitmap is recycled and the receiver is unregistered before super.onDestroy.
	    progressView.hide();
	    ActivityMgr.instance().removeActivity(this);
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();

	}


    @Override
    protected void onStop() {
        // Going to the background starts the notification bar with the current cover and cached
        // title; onResume hides it and clears background mode when the screen returns.
        mMusicManager.setBackground(true);
        mMusicManager.initMusicNotificationBar(mMusicManager.getCoverBitmap(this), title, this.getApplication());
        super.onStop();
    }
}
