package org.ar.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TextureView;

import org.ar.rtc.video.VideoCanvas;

import java.util.Random;

/**
 * Stand-in for anyRTC's RtcEngine (SDK not served; it needs native media libraries and anyRTC's
 * servers). Joining and leaving a channel are reported to the handler on the main thread; no
 * remote user ever joins, and renderer views stay blank.
 */
public class RtcEngine {
    private static RtcEngine sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mHandler;
    private boolean mSpeakerphone;
    private String mChannel;
    private long mJoinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    /** One engine at a time, as with the SDK; a second create returns the existing engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mMainHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public static TextureView CreateRendererView(Context context) {
        return new TextureView(context);
    }

    /** A blank uid gets a random numeric one, as the SDK assigns one. */
    public int joinChannel(String token, final String channelId, String optionalInfo, String uid) {
        if (TextUtils.isEmpty(channelId) || mChannel != null) {
            return -1;
        }
        mChannel = channelId;
        mJoinedAt = SystemClock.elapsedRealtime();
        final String localUid = TextUtils.isEmpty(uid) ? String.valueOf(100000 + new Random().nextInt(900000)) : uid;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onJoinChannelSuccess(channelId, localUid,
                        (int) (SystemClock.elapsedRealtime() - mJoinedAt));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return -1;
        }
        mChannel = null;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    // The calls below only configure local media, which this stand-in has none of.

    public int setParameters(String parameters) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }
}
