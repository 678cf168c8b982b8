/*
 * A full-screen picture-book player. It decodes a book named by the "path" and "appid" intent
 * extras on a background task, then shows one page image at a time with that page's audio. The
 * page index mCurrentPos drives both refreshView (image, counters, seek bar) and start (audio).
 * Buttons, swipes, the seek bar and audio completion all change that index and then call those two
 * methods. Controls stay disabled until decoding succeeds, and the audio position is carried
 * through pause, resume and recreation in mPlayerCurrPos.
 */
package com.evletix.player.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.evletix.player.R;
import com.evletix.player.bean.BookInfo;
import com.evletix.player.model.StringUtil;
import com.evletix.player.model.ToastUtil;
import com.evletix.player.model.Utils;

@SuppressWarnings("deprecation")
public class BookActivity extends Activity
		implements View.OnClickListener, GestureDetector.OnGestureListener {
	private String mPath;
	/**
	 * Set from the book title by start(); onResume treats non-null as proof that playback has run
	 * at least once.
	 */
	private String mFileName;
	private String mAppid;
	/**
	 * Written on the background thread in doInBackground; null until decoding succeeds, and click
	 * handlers ignore navigation while it is null.
	 */
	private BookInfo mInfo;
	/**
	 * Created once in onPreExecute and reused for every page, because start() resets it before
	 * loading each page's audio.
	 */
	private MediaPlayer mPlayer;
	private PowerManager.WakeLock mWakeLock;

	private DecodeAsyncTask mTask;

	/**
	 * Owned by getBitmap, which recycles it before decoding the next page, so at most one page
	 * bitmap is held.
	 */
	private Bitmap mBitmap;
	/**
	 * Holds the same reference that getBitmap returned; onDestroy checks isRecycled so the shared
	 * bitmap is not recycled twice.
	 */
	private Bitmap mBitmap1;
	private ImageView back;
	private ImageView next;
	private ImageView last;
	private ImageView play;
	private ImageView mImageView;
	private TextView mTvName;
	private TextView mTvCurrPage;
	private TextView mTvAllpage;
	private SeekBar mSeekBar;
	private RelativeLayout rlback;

	/**
	 * Zero-based page index in 0..pageCount-1; shown to the user as index + 1.
	 */
	private int mCurrentPos;

	/**
	 * Audio position in milliseconds saved when playback is interrupted; 0 means nothing is
	 * pending to restore.
	 */
	private int mPlayerCurrPos;
	private RelativeLayout mTitleTop;
	private RelativeLayout mTitleBottom;

	private RelativeLayout mLayoutTitleBottom;
	private AVLoadingIndicatorView mProgressView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityMgr.instance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		if (intent != null) {
			mPath = intent.getStringExtra("path");
			mAppid = intent.getStringExtra("appid");
			boolean isportrait = intent.getBooleanExtra("orientation", false);
			// The layout is set before initView, which looks its views up in whichever layout was
			// chosen.
			if (isportrait) {
				setContentView(R.layout.player_activity_book_portrait);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setContentView(R.layout.player_activity_book);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without a path or appid nothing can be decoded, so the caller gets RESULT_CANCELED
		// together with the appid it passed.
		if (StringUtil.isEmpty(mPath) || StringUtil.isEmpty(mAppid)) {
			Intent intent = new Intent();
			intent.putExtra("appid", mAppid);
			setResult(RESULT_CANCELED, intent);
			finish();
			return;
		}
		// A decode task is started only on the first onStart.
		if (mTask == null) {
			mTask = new DecodeAsyncTask();
			mTask.execute();
		}
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.iv_back);
		last = (ImageView) findViewById(R.id.iv_last);
		next = (ImageView) findViewById(R.id.iv_next);
		play = (ImageView) findViewById(R.id.iv_pause);
		mImageView = (ImageView) findViewById(R.id.iv_huiben);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCurrPage = (TextView) findViewById(R.id.page);
		mTvAllpage = (TextView) findViewById(R.id.all_page);
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		rlback = (RelativeLayout) findViewById(R.id.rl_back);
		mProgressView = (AVLoadingIndicatorView) findViewById(R.id.progress_view);
		rlback.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		play.setOnClickListener(this);
		mTitleTop = (RelativeLayout) findViewById(R.id.title_top);
		// Alpha 100 of 255 makes the bar background partly transparent over the page image.
		mTitleTop.getBackground().setAlpha(100);
		mTitleBottom = (RelativeLayout) findViewById(R.id.title_bottom);
		mLayoutTitleBottom = (RelativeLayout) findViewById(R.id.rl_title_bottom);
		mLayoutTitleBottom.getBackground().setAlpha(100);
		mTitleTop.setOnClickListener(this);
		mLayoutTitleBottom.setOnClickListener(this);
		SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
			private int num;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek bar's max is pageCount-1, so its progress maps directly to a page
				// index.
				num = seekBar.getProgress();
				if (0 > num) {
					mCurrentPos = num + 1;
				} else {
					mCurrentPos = num;
				}
				// The player is stopped before current(), which reloads the page at mCurrentPos
				// and restarts its audio.
				mPlayer.stop();
				current(mCurrentPos);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		};

		mSeekBar.setOnSeekBarChangeListener(seekBarListener);

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// When focus returns after decoding, the page is redrawn and the title bars are scheduled
		// to hide after DELAY_TIME.
		if (hasFocus) {
			visible();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void visible() {
		if (mInfo != null) {
			refreshView();
			mHandler.postDelayed(mRunnable, DELAY_TIME);
		}

	}

	// 刷新页面
	public void refreshView() {
		if (mInfo != null) {
			if (mInfo.getTitle() != null) {
				mTvName.setText(mInfo.getTitle());
			}
		}
		// The current page's image is decoded on every refresh.
		mBitmap1 = getBitmap(mInfo);
		mImageView.setImageBitmap(mBitmap1);
		mTvCurrPage.setText(mCurrentPos + 1
				+ getResources().getString(R.string.player_separate));
		mTvAllpage.setText(mInfo.getPageCount()
				+ getResources().getString(R.string.player_page));
		// Example: with 12 pages the max is 11, and page index 0 is shown as "1" followed by the
		// separator text.
		mSeekBar.setMax(mInfo.getPageCount() - 1);
		mSeekBar.setProgress(mCurrentPos);
	}

	// 获取当前页面截图
	public Bitmap getImage() {
		// Returns the decor view's drawing cache bitmap, which belongs to the view rather than the
		// caller.
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		Bitmap bitmap = decorView.getDrawingCache();
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_back) {
			finish();
			return;
		}

		if (id == R.id.iv_last) {
			if (mInfo != null) {
				last();
			}
			return;
		}

		if (id == R.id.iv_next) {
			if (mInfo != null) {
				next();
			}
			return;
		}

		if (id == R.id.iv_pause) {
			if (mInfo != null) {
				stop();
			}
			return;
		}

	}

	/**
	 * Blurs with radius 20 into a new ARGB_8888 bitmap. The input bitmap is recycled, so callers
	 * must not use it afterwards, and a RenderScript context is created and destroyed on every
	 * call.
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {
		Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		RenderScript rs = RenderScript.create(getApplicationContext());
		final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		theIntrinsic.setRadius(20);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		bitmap.recycle();
		rs.destroy();
		return outputBitmap;
	}

	public void start() {
		if (mPlayer != null) {
			// reset() returns the player to the idle state, which is required before a new data
			// source can be set.
			mPlayer.reset();
		}
		try {
			if (getMp3(mInfo) == null) {
				return;
			}
			mPlayer.setDataSource(getMp3(mInfo));
			// prepare() is synchronous, so start() only runs on an already-prepared source; any
			// failure here finishes the activity.
			mPlayer.prepare();
			mPlayer.start();
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		} catch (Exception e) {
			this.finish();
			e.printStackTrace();
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On the last page playback ends with a tip and the saved position cleared;
				// otherwise completion advances to the next page, which chains auto-play through
				// the book.
				if (mCurrentPos + 1 == mInfo.getPageCount()) {
					play.setImageResource(R.drawable.player_book_pause);
					mPlayerCurrPos = 0;
					ToastUtil
							.showMessage(BookActivity.this, R.string.player_book_tip);
				} else {
					next();
				}
			}
		});
		play.setImageResource(R.drawable.player_book_play);
		mTvCurrPage.setText(mCurrentPos + 1
				+ getResources().getString(R.string.player_separate));
		if (mInfo != null) {
			if (mInfo.getTitle() != null) {
				mFileName = mInfo.getTitle();
			}
		}
	}

	public void last() {
		if (mInfo != null) {
			// Wraps around: with 10 pages, going back from index 0 gives index 9.
			mCurrentPos = mCurrentPos - 1 < 0 ? mInfo.getPageCount() - 1
					: mCurrentPos - 1;
			mPlayer.seekTo(0);
			refreshView();
			start();
		}
	}

	public void next() {
		if (mInfo != null) {
			// Wraps forward: with 10 pages, index 9 advances to 0.
			mCurrentPos = mCurrentPos + 1 == mInfo.getPageCount() ? 0
					: mCurrentPos + 1;
			mPlayer.seekTo(0);
			refreshView();
			start();
		}
	}

	public void stop() {
		// Toggles playback. Stopping saves the position first because a stopped player must be
		// prepared again, which start() does before seeking back to the saved point.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayerCurrPos = mPlayer.getCurrentPosition();
			mPlayer.stop();
			play.setImageResource(R.drawable.player_book_pause);
		} else {
			// start() reloads the current page's audio from its beginning, so the seekTo that
			// follows restores the saved position.
			start();
			play.setImageResource(R.drawable.player_book_play);
			mPlayer.seekTo(mPlayerCurrPos);
		}

	}

	// 滑动页面
	public void current(int mCurrentPos) {
		mPlayer.seekTo(0);
		refreshView();
		start();
	}

	public void acquireWakeLock() {
		// The null check prevents stacking locks; the lock keeps the screen bright only between
		// onResume and onPause.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass()
							.getCanonicalName());
			mWakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	protected void onDestroy() {
		ActivityMgr.instance().removeActivity(this);
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.abandonAudioFocus(null);

		// Asks the decoded book to remove its files before the reference is dropped.
		if (mInfo != null) {
			mInfo.removeFiles();
			mInfo = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		if (mTask != null && !mTask.isCancelled()) {
			mTask.cancel(true);
			mTask = null;
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mBitmap1 != null && !mBitmap1.isRecycled()) {
			mBitmap1.recycle();
			mBitmap1 = null;
		}

		super.onDestroy();
	}

	protected void onPause() {
		// The player is stopped rather than paused, so onResume must go through start() to prepare
		// it again.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayerCurrPos = mPlayer.getCurrentPosition();
			mPlayer.stop();
		}
		releaseWakeLock();
		super.onPause();
	}

	protected void onResume() {
		// Audio restarts only if a position was saved in onPause and start() has run at least
		// once, which is what sets mFileName, and decoding has finished.
		if (mPlayerCurrPos > 0 && mFileName != null && mTask != null
				&& mTask.getStatus() == AsyncTask.Status.FINISHED) {
			start();
			mPlayer.seekTo(mPlayerCurrPos);
			mPlayerCurrPos = 0;
		}
		acquireWakeLock();
		super.onResume();
	}

	/**
	 * mFileName, the page index and the playback position survive recreation so that playback can
	 * continue from the same point.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mFileName", mFileName);
		outState.putInt("mPlayerCurrPos", mPlayerCurrPos);
		outState.putInt("mCurrentPos", mCurrentPos);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mFileName = savedInstanceState.getString("mFileName");
		mPlayerCurrPos = savedInstanceState.getInt("mPlayerCurrPos");
		mCurrentPos = savedInstanceState.getInt("mCurrentPos");
	}

	/**
	 * onPreExecute runs on the UI thread and creates the gesture detector and player before any
	 * touch or callback can use them. doInBackground only fills mInfo, and onPostExecute either
	 * starts the first page or cancels with the appid.
	 */
	private class DecodeAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		protected void onPreExecute() {
			mGestureDetector = new GestureDetector(BookActivity.this);
			mPlayer = new MediaPlayer();
			setEnable(false);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			mInfo = (BookInfo) Utils.decode(BookActivity.this, mPath, mAppid);
			if (mInfo == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressView.hide();
			mProgressView.setVisibility(View.GONE);
			if (result) {
				setEnable(true);
				start();
				// A position restored from saved state or kept from onPause is applied once, right
				// after the first start().
				if (mPlayerCurrPos > 0) {
					mPlayer.seekTo(mPlayerCurrPos);
					mPlayerCurrPos = 0;
				}
				refreshView();
				mHandler.postDelayed(mRunnable, DELAY_TIME);
			} else {
				Intent intent = new Intent();
				intent.putExtra("appid", mAppid);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}

	private Bitmap getBitmap(BookInfo mInfo) {
		// Builds the path from Utils.TMP_PATH plus the current page's image name; it returns null
		// if mInfo is null or the decode fails.
		if (mInfo != null) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
			mBitmap = BitmapFactory.decodeFile(Utils.TMP_PATH
					+ mInfo.getImage(mCurrentPos));
		}
		return mBitmap;
	}

	private String getMp3(BookInfo mInfo) {
		// Builds the current page's audio path the same way as the image path; it returns null
		// only when no book is loaded, which makes start() return early.
		if (mInfo != null) {
			return Utils.TMP_PATH + mInfo.getAudio(mCurrentPos);
		}
		return null;
	}

	// 手势左右滑翻页
	private GestureDetector mGestureDetector;
	/**
	 * Minimum horizontal travel in pixels before a fling turns a page.
	 */
	private final int MIN_DISTANCE = 200;

	@Override
	public boolean onDown(MotionEvent pMotionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent pMotionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent pMotionEvent) {
		showTitleBar();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent pMotionEvent1,
			MotionEvent pMotionEvent2, float pV, float pV2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent pMotionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal distance counts. A swipe from x=600 to x=350 travels 250 and shows the
		// next page, while the mirror swipe shows the previous one.
		if (e1.getX() - e2.getX() > MIN_DISTANCE) {
			next();
		} else if (e2.getX() - e1.getX() > MIN_DISTANCE) {
			last();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event); // 让GestureDetector响应触屏事件
	}

	// 隐藏标题栏延时
	private final int DELAY_TIME = 3000;

	/**
	 * Posted with DELAY_TIME to hide both title bars automatically.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			hideTitleBar();
		}
	};

	private Handler mHandler = new Handler();

	// 切换标题栏显示
	private void showTitleBar() {
		if (mRunnable != null) {
			// Cancelling any pending hide stops an earlier timer from hiding bars that were just
			// shown again.
			mHandler.removeCallbacks(mRunnable);
		}
		if (mTitleTop.getVisibility() == View.VISIBLE) {
			hideTitleBar();
		} else {
			mTitleTop.setVisibility(View.VISIBLE);
			mTitleBottom.setVisibility(View.VISIBLE);
			mHandler.postDelayed(mRunnable, DELAY_TIME);
		}
	}

	// 隐藏标题栏
	public void hideTitleBar() {
		mTitleTop.setVisibility(View.GONE);
		mTitleBottom.setVisibility(View.GONE);
	}

	private void setEnable(boolean enable) {
		// Called with false before decoding and true after success, so no control can touch
		// mPlayer or mInfo before the book is ready.
		last.setEnabled(enable);
		next.setEnabled(enable);
		play.setEnabled(enable);
		mSeekBar.setEnabled(enable);
		mTitleTop.setEnabled(enable);
		mTitleBottom.setEnabled(enable);
	}

}
