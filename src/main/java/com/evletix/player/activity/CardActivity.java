/*
 * Shows a decoded card deck: each page has an image and audio clips, and the deck has one
 * background image. onStart runs DecodeAsyncTask, which decodes the file named by the "path" and
 * "appid" extras into mInfo off the main thread. When decoding succeeds, onPostExecute enables the
 * controls, plays audio and draws the page and background. Buttons and horizontal flings move
 * mCardPos and replay through start(), and tapping the image moves on through the page's clips. If
 * the extras are missing or decoding fails, the activity finishes with RESULT_CANCELED and the
 * appid.
 */
package com.evletix.player.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.evletix.player.R;
import com.evletix.player.bean.BaseInfo;
import com.evletix.player.bean.CardInfo;
import com.evletix.player.model.StringUtil;
import com.evletix.player.model.Utils;

import java.io.IOException;

public class CardActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * The running decode task, kept so onDestroy can cancel it.
     */
    private DecodeAsyncTask mTask;
    /**
     * Zero-based index of the shown page; last() and next() wrap it around the page count.
     */
    private int mCardPos;
    /**
     * Counts clips played on the current page; getMp3 takes it modulo the clip count, and a page
     * change resets it to 0.
     */
    private int mAudioPos;
    private CardInfo mInfo;
    private String mPath, mAppid;
    /**
     * Title of the current card, set by start(); onResume replays only when it is non-null, and it
     * is kept across instance-state saves.
     */
    private String fileName;
    private MediaPlayer mPlayer;
    private ImageView last, mBack, next, play;
    private TextView mTvAllPage, mTvPage;
    private AVLoadingIndicatorView mProgressView;
    private RelativeLayout mRelativeLayout;
    private GestureDetector mGestureDetector;
    /**
     * Horizontal distance in pixels that a fling must cover to change page.
     */
    private final int MIN_DISTANCE = 200;
    /**
     * Page and background bitmaps owned here; each is recycled before it is replaced and again in
     * onDestroy.
     */
    private Bitmap mBitmap, mBitmapBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMgr.instance().addActivity(this);
        setContentView(R.layout.player_activity_card);
        Intent intent = getIntent();
        if (null != intent) {
            mPath = intent.getStringExtra("path");
            mAppid = intent.getStringExtra("appid");
        }
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Decoding runs on every onStart, so coming back from the background decodes again;
        // onPreExecute first drops the old player and files.
        if (!StringUtil.isEmpty(mPath) && !StringUtil.isEmpty(mAppid)) {
            mTask = new DecodeAsyncTask();
            mTask.execute();
        } else {
            // The cancel result carries the appid so the caller can tell which item failed.
            Intent intent = new Intent();
            intent.putExtra("appid", mAppid);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * 初始化View
     */
    public void initView() {
        mBack = (ImageView) this.findViewById(R.id.back);
        last = (ImageView) this.findViewById(R.id.last);
        next = (ImageView) this.findViewById(R.id.next);
        play = (ImageView) this.findViewById(R.id.play);
        mTvPage = (TextView) this.findViewById(R.id.page);
        mProgressView = (AVLoadingIndicatorView) this.findViewById(R.id.progress_view);
        mTvAllPage = (TextView) this.findViewById(R.id.all_page);
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.rl_background);
        mBack.setOnTouchListener(this);
        last.setOnTouchListener(this);
        next.setOnTouchListener(this);
    }

    /**
     * 开始播放
     */
    public void start() {
        // Resets the player, loads the clip for mCardPos and mAudioPos, plays it from the start,
        // then refreshes the image and page label.
        try {
            mPlayer.reset();
            // This local shadows the field, which is set further down to the card title instead.
            String fileName = getMp3(mInfo);
            // A page with no clips plays nothing, but the image and label are still refreshed.
            if (fileName != null) {
                mPlayer.setDataSource(fileName);
                mPlayer.prepare();
                mPlayer.seekTo(0);
                mPlayer.start();
            }
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (IOException e) {
            e.printStackTrace();
        }
        play.setImageBitmap(getBitmap(mInfo));
        // For example, mCardPos 2 shows "3" followed by the separator string; the page total is in
        // mTvAllPage.
        mTvPage.setText((mCardPos + 1) + getResources().getString(R.string.player_separate));
        if (mInfo != null) {
            this.fileName = mInfo.getTitle();
        }
    }

    /**
     * 上一张图片
     */
    public void last() {
        if (null == mInfo) {
            return;
        }
        mAudioPos = 0;
        // Wraps backwards: on page 0 of 5 it goes to index 4.
        mCardPos = (mCardPos - 1 < 0) ? mInfo.getPageCount() - 1 : mCardPos - 1;
        play.setImageBitmap(getBitmap(mInfo));
        mTvPage.setText((mCardPos + 1) + getResources().getString(R.string.player_separate));
        start();
    }

    /**
     * 下一张图片
     */
    public void next() {
        if (null == mInfo) {
            return;
        }
        mAudioPos = 0;
        // Wraps forwards: on index 4 of 5 pages it goes back to 0.
        mCardPos = (mCardPos + 1 == mInfo.getPageCount()) ? 0 : mCardPos + 1;
        play.setImageBitmap(getBitmap(mInfo));
        mTvPage.setText((mCardPos + 1) + getResources().getString(R.string.player_separate));
        start();
    }

    @Override
    protected void onDestroy() {
        ActivityMgr.instance().removeActivity(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        // Decoded files are removed and the player released before the task is cancelled and the
        // bitmaps recycled.
        if (null != mInfo) {
            mInfo.removeFiles();
            mInfo = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mTask != null && !mTask.isCancelled()) {
            // Passing true interrupts doInBackground if it is still running.
            mTask.cancel(true);
            mTask = null;
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mBitmapBackground != null && !mBitmapBackground.isRecycled()) {
            mBitmapBackground.recycle();
            mBitmapBackground = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // stop rather than pause, so a later start() replays the clip from its beginning.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // fileName is null until the first start(), so the first resume after onStart leaves
        // playback to onPostExecute.
        if (fileName != null) {
            start();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileName = savedInstanceState.getString("fileName");
    }

    private Bitmap getBitmap(CardInfo mInfo) {
        if (mInfo != null) {
            // Recycles the previous page bitmap before decoding the image for mCardPos; with null
            // mInfo the current bitmap is returned unchanged.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = decodeSampledBitmapFromFile(Utils.TMP_PATH + mInfo.getImage(mCardPos));
        }
        return mBitmap;
    }

    private Bitmap getBackBitmap(CardInfo mInfo) {
        if (mInfo != null) {
            if (mBitmapBackground != null && !mBitmapBackground.isRecycled()) {
                mBitmapBackground.recycle();
                mBitmapBackground = null;
            }
            // The background is decoded once per successful decode, from onPostExecute.
            mBitmapBackground = decodeSampledBitmapFromFile(Utils.TMP_PATH + mInfo.getBackImage());
        }
        return mBitmapBackground;
    }

    private String getMp3(CardInfo mInfo) {
        if (mInfo == null) {
            return null;
        }
        String[] mAudios = mInfo.getAudios(mCardPos);

        // A page with no clip list gives null, and start() then plays nothing.
        if (mAudios == null) {
            return null;
        }
        // For example, 3 clips and mAudioPos 4 select clip 1, so repeated taps cycle through the
        // clips.
        int audiopos = mAudioPos % mAudios.length;
        return Utils.TMP_PATH + mInfo.getAudio(mCardPos, audiopos);
    }

    /**
     * 异步Task加载数据
     */
    private class DecodeAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // 初始化播放器
            if (mPlayer != null) {
                // Releases the player left by an earlier onStart before it is replaced below.
                mPlayer.release();
            }
            if (null != mInfo) {
                mInfo.removeFiles();
                mInfo = null;
            }
            mPlayer = new MediaPlayer();
            // When a clip ends, the player stops and mAudioPos moves on, so the next tap plays the
            // following clip.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != mPlayer) {
                        mPlayer.stop();
                    }
                    mAudioPos++;
                }
            });
            mGestureDetector = new GestureDetector(CardActivity.this);
            // Controls stay disabled until onPostExecute re-enables them after a successful
            // decode.
            last.setEnabled(false);
            next.setEnabled(false);
            play.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Runs on a worker thread; only a CardInfo result is accepted, and anything else
            // leaves mInfo null.
            BaseInfo info = Utils.decode(CardActivity.this, mPath, mAppid);
            if (info instanceof CardInfo) {
                mInfo = (CardInfo) info;
            }
            if (mInfo == null) {
                return false;
            } else {
                return true;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean result) {
            // The spinner is hidden whether or not decoding succeeded.
            mProgressView.hide();
            mProgressView.setVisibility(View.GONE);
            if (result) {
                last.setEnabled(true);
                next.setEnabled(true);
                play.setEnabled(true);
                // Plays the first clip of the current page; mCardPos keeps its value from before
                // the decode.
                start();
                if (null != mInfo) {
                    mTvAllPage.setText(mInfo.getPageCount() + getResources().getString(R.string.player_page));
                    mTvPage.setText((mCardPos + 1) + getResources().getString(R.string.player_separate));
                    play.setImageBitmap(getBitmap(mInfo));
                    // setBackground needs API 16, which is why the lint warning is suppressed
                    // here.
                    mRelativeLayout.setBackground(new BitmapDrawable(getBackBitmap(mInfo)));
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("appid", mAppid);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Hit-tests the tap against the on-screen bounds of the page image.
        int[] location = new int[2];
        play.getLocationOnScreen(location);
        if (location[0] < e.getX() && e.getX() < location[0] + play.getWidth() && location[1] < e.getY()
                && e.getY() < location[1] + play.getHeight()) {
            if (null != mInfo) {
                // A tap during playback skips to the next clip; otherwise start() plays mAudioPos
                // as it is, which the completion listener has already advanced.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mAudioPos++;
                }
                start();
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // For example, a fling from x=600 to x=300 covers 300 > 200 and shows the next page; a
        // right fling shows the previous one.
        if (e1.getX() - e2.getX() > MIN_DISTANCE) {
            // left
            next();
        } else if (e2.getX() - e1.getX() > MIN_DISTANCE) {
            // right
            last();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view go on handling the event.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.last) {
            if (null != mInfo) {
                last();
            }
        } else if (id == R.id.next) {
            if (null != mInfo) {
                next();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that child views do not consume go to the gesture detector built in
        // onPreExecute.
        return mGestureDetector.onTouchEvent(event);
    }

    /*
     * 计算图片压缩的比例
     *
     * @param BitmapFactory.Options
     *
     * @return 比例
     */
    @SuppressWarnings("deprecation")
    public int calculateInSampleSize(BitmapFactory.Options options) {
        // Returns 1 when the image fits the screen in both dimensions.
        int inSampleSize = 1;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHigth = wm.getDefaultDisplay().getHeight();

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > screenHigth || width > screenWidth) {

            // Ratios are rounded to the nearest integer: 3000 px high on a 1920 px screen gives
            // 1.56, so 2.
            final int halfHeight = Math.round((float) height / (float) screenHigth);
            final int halfWidth = Math.round((float) width / (float) screenWidth);

            // The smaller ratio wins, so 3000x1000 on a 1920x1080 screen gives min(2, 1) = 1 and
            // the image is not reduced.
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /*
     * 图片的缩放方法
     *
     * @return：根据压缩比例返回压缩后的Bitmap
     */
    public Bitmap decodeSampledBitmapFromFile(String pic) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the first decode reads only the image size into outWidth and
        // outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pic, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options);
        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        try {
            // Decodes pixels at 1/inSampleSize of each dimension; an exception finishes the
            // activity and returns null.
            return BitmapFactory.decodeFile(pic, options);
        } catch (Exception e) {
            finish();
            return null;

        }

    }
}
