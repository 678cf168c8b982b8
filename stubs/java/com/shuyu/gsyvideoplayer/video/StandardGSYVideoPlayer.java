package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (library not served here): plays a video
 * URL in a VideoView (Android's MediaPlayer), with a back button and title across the top and a
 * full-screen button at the bottom; a tap on the picture pauses or resumes. The player keeps its
 * place when the screen pauses and goes on from there on resume.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView mVideoView;
    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final ImageView mFullscreenButton;
    private String mUrl;
    private boolean mStarted;
    private boolean mPausedByLifecycle;
    private int mPausePosition;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else if (mStarted) {
                mVideoView.start();
            }
        });

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        topBar.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        topBar.addView(mTitleTextView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenButton.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** cacheWithPlay is accepted; the stream is played straight from the URL. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        if (title != null) {
            mTitleTextView.setText(title);
        }
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        mStarted = true;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void onVideoPause() {
        if (mStarted && mVideoView.isPlaying()) {
            mPausePosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mPausedByLifecycle = true;
        }
    }

    public void onVideoResume() {
        if (mStarted && mPausedByLifecycle) {
            mPausedByLifecycle = false;
            mVideoView.seekTo(mPausePosition);
            mVideoView.start();
        }
    }

    public void release() {
        mVideoView.stopPlayback();
        mStarted = false;
        mPausedByLifecycle = false;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
