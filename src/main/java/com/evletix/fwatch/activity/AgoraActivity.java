/*
 * Runs one audio or video call between this app and a watch, with the Agora RTC engine carrying
 * the media and a broadcast channel carrying the call signalling. An outgoing call sends
 * START_AGORA_VIDEO and waits for ACCEPT_VIDEO from CMDReceiver. An incoming call waits for the
 * local accept button, which sends ACCEPT_VIDEO itself. Either path runs initEngineAndJoinChannel
 * once, guarded by mAccepted. The engine's onUserJoined then switches from a waiting layout to the
 * video or voice layout, stops the ringtone and starts the call timer. Hang-ups from either side
 * go through endCall or finish, and onDestroy leaves the channel before destroying the engine.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AudioFocusManager;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import org.json.JSONObject;

/**
 * Engine callbacks are posted with runOnUiThread, and the receiver is registered without a
 * handler, so call state is read and written on the main thread.
 */
public class AgoraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "direction" intent extra; onCreate falls back to CALLOUT when the extra is
     * absent.
     */
    public static final int CALLOUT = 1;
    public static final int CALLIN = 2;

    /**
     * Values of the "type" intent extra; createCallData turns TYPE_MEDIA into flag 1 and any other
     * type into flag 2.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String TAG = AgoraActivity.class.getName();

    private LinearLayout mLayoutCallOutWaitting;
    private Button bt_call_wait_cancel;
    private TextView tv_video_wait_name;
    private TextView tv_video_wait_tip;

    private LinearLayout mLayoutCallInWaitting;
    private LinearLayout bt_callin_wait_cancel;
    private LinearLayout bt_callin_wait_ok;
    private TextView tv_callin_wait_name;
    private TextView tv_callin_wait_tip;

    private RelativeLayout mLayoutVideoCall;
    private FrameLayout mLocalContainer;
    private RelativeLayout mRemoteContainer;
    private Button bt_videoing_cancel;
    private TextView tv_videoing_time;

    private LinearLayout mLayoutVoiceCall;
    private TextView tv_voice_wait_name;
    private TextView tv_calling_time;
    private Button bt_voice_mute;
    private Button bt_voice_cancel;
    private Button bt_voice_hands;

    /**
     * True whenever this activity is not in a channel; joinChannel clears it and leaveChannel sets
     * it again, so the engine's leaveChannel runs at most once per join.
     */
    private boolean mCallEnd = true;
    /**
     * Set by whichever happens first, the callin_ok button or an ACCEPT_VIDEO broadcast, so the
     * engine is created and the channel joined only once through those two paths.
     */
    private boolean mAccepted = false;
    private IRtcEngineEventHandler mRtcEventHandler;
    private CMDReceiver mCmdReceiver;
    private MediaPlayer player;

    int mDirection = CALLOUT;
    int mRoomId;
    int mWatchId;
    int mType = TYPE_VIDEO;

    RxTimer rxTimer = new RxTimer();
    /**
     * Whole seconds since the remote user joined, advanced by the timer started in
     * showCallingTime.
     */
    int timeInt = 0;
    /**
     * Serves both as the Agora channel name in joinChannel and as the "room" value sent to the
     * watch.
     */
    int mRemoteUserId;

    public static final String APPKEY = "YOUR_AGORA_APP_ID";

    private AudioFocusManager audioFocusManager;
    private RtcEngine mRtcEngine;
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;

    /**
     * Holds -1 until onUserJoined records a uid, so onUserOffline ignores departures before then
     * and any user other than the recorded one.
     */
    private int mJoinedUser = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.instance().video_data3 = null;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_agora);
        // Missing extras fall back to defaults: direction 1 (CALLOUT), room 1, watch id 0, and a
        // video call.
        mDirection = getIntent().getIntExtra("direction", 1);
        mRoomId = getIntent().getIntExtra("room_id", 1);
        mWatchId = getIntent().getIntExtra("watch_userid", 0);
        mType = getIntent().getIntExtra("type", TYPE_VIDEO);
        // Both ends must join the same channel. For an incoming call it is named after the watch
        // id. For an outgoing call it is this user's id, which createCallData passes to the watch
        // as "room".
        if (mDirection == CALLIN) {
            mRemoteUserId = mWatchId;
        } else {
            mRemoteUserId = UserManager.instance().getUserId();
        }

        audioFocusManager = new AudioFocusManager(this);
        // Audio focus is held for the activity's whole life and given back in onDestroy.
        audioFocusManager.requestFocus();
        // 初始化UI
        initUI();
        // When requestPermission returns true the call starts at once; otherwise it starts from
        // onRequestPermissionsResult under request code 1.
        if (requestPermission(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 1)) {
            startCall();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. It passes when there are one or two results and all
        // of them are granted. For example, [GRANTED, DENIED] fails the second test, so a toast is
        // shown and the activity closes.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            startCall();

        } else {
            ToastUtils.show(R.string.security_camera_and_record);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioFocusManager.releaseAudioFocus();
        rxTimer.cancel();
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
        // Leaving must come before RtcEngine.destroy below, and only while still joined.
        if (!mCallEnd) {
            leaveChannel();
        }
        stopRing();
        // Static call that releases the engine made in initializeEngine.
        RtcEngine.destroy();
    }

    /**
     * Each of the four layouts starts hidden, and each show* method later makes exactly one of
     * them visible.
     */
    private void initUI() {
        mLayoutCallOutWaitting = findViewById(R.id.video_wait_view);
        mLayoutCallOutWaitting.setVisibility(View.GONE);
        bt_call_wait_cancel = findViewById(R.id.call_wait_cancel_bt);
        bt_call_wait_cancel.setOnClickListener(this);
        tv_video_wait_name = findViewById(R.id.video_wait_name_tv);
        tv_video_wait_tip = findViewById(R.id.video_wait_tip_tv);

        mLayoutCallInWaitting = findViewById(R.id.callin_wait_view);
        mLayoutCallInWaitting.setVisibility(View.GONE);
        bt_callin_wait_cancel = findViewById(R.id.callin_cancel);
        bt_callin_wait_cancel.setOnClickListener(this);
        bt_callin_wait_ok = findViewById(R.id.callin_ok);
        bt_callin_wait_ok.setOnClickListener(this);
        tv_callin_wait_name = findViewById(R.id.callin_wait_name_tv);
        tv_callin_wait_tip = findViewById(R.id.callin_wait_tip_tv);

        mLayoutVideoCall = findViewById(R.id.video_room_view);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLocalContainer = findViewById(R.id.local_video_view_container);
        mRemoteContainer = findViewById(R.id.remote_video_view_container);
        bt_videoing_cancel = findViewById(R.id.videoing_cancel_bt);
        bt_videoing_cancel.setOnClickListener(this);
        tv_videoing_time = findViewById(R.id.videoing_time_tv);

        mLayoutVoiceCall = findViewById(R.id.voice_room_view);
        mLayoutVoiceCall.setVisibility(View.GONE);
        tv_voice_wait_name = findViewById(R.id.voice_remote_user_name_tv);
        tv_calling_time = findViewById(R.id.calling_time_tv);
        bt_voice_mute = findViewById(R.id.voice_mute_bt);
        bt_voice_mute.setOnClickListener(this);
        bt_voice_cancel = findViewById(R.id.voice_cancel_bt);
        bt_voice_cancel.setOnClickListener(this);
        bt_voice_hands = findViewById(R.id.voice_hands_bt);
        bt_voice_hands.setOnClickListener(this);
    }

    private void startCall() {
        // The receiver is registered before the call request goes out, so an early STOP_VIDEO or
        // ACCEPT_VIDEO from the watch is not missed.
        initCMDReceiver();

        if (mDirection == CALLOUT) {
            showUICallOut();
            String mData = createCallData(mType);
            // The engine is not created yet on this path; that happens only after ACCEPT_VIDEO
            // arrives in CMDReceiver.
            UserManager.instance().sendCmd(CmdSocketService.START_AGORA_VIDEO, mWatchId, mData);
        } else {
            showUICallIn();
        }
        // The ringtone loops until onUserJoined, muteAudio or onDestroy stops it.
        startRing();
    }

    private void showUICallOut() {
        mLayoutCallOutWaitting.setVisibility(View.VISIBLE);
        mLayoutCallInWaitting.setVisibility(View.GONE);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLayoutVoiceCall.setVisibility(View.GONE);
        WatchInfoRsp watchInfo = WatchManager.instance().getWatch(mWatchId);
        if (watchInfo != null) {
            Glide.with(this).load(watchInfo.getHeadUrl()).into((ImageView) findViewById(R.id.video_wait_icon_iv));
            tv_video_wait_name.setText(watchInfo.getName());
        }
        tv_video_wait_tip.setText(R.string.string_call_tip2);

    }

    private void showUICallIn() {
        mLayoutCallInWaitting.setVisibility(View.VISIBLE);
        mLayoutCallOutWaitting.setVisibility(View.GONE);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLayoutVoiceCall.setVisibility(View.GONE);
        WatchInfoRsp watchInfo = WatchManager.instance().getWatch(mWatchId);
        if (watchInfo != null) {
            Glide.with(this).load(watchInfo.getHeadUrl()).into((ImageView) findViewById(R.id.video_wait_icon_iv));
            tv_callin_wait_name.setText(watchInfo.getName());
        }
        // The incoming tip text depends on the call type: TYPE_MEDIA uses string_called_tip2, and
        // anything else uses string_called_tip1.
        tv_callin_wait_tip.setText(mType == TYPE_MEDIA ? R.string.string_called_tip2 : R.string.string_called_tip1);
    }

    private void showUIVideo() {
        mLayoutVideoCall.setVisibility(View.VISIBLE);
        mLayoutCallInWaitting.setVisibility(View.GONE);
        mLayoutCallOutWaitting.setVisibility(View.GONE);
        mLayoutVoiceCall.setVisibility(View.GONE);
    }

    private void showUIVoice() {
        mLayoutVoiceCall.setVisibility(View.VISIBLE);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLayoutCallInWaitting.setVisibility(View.GONE);
        mLayoutCallOutWaitting.setVisibility(View.GONE);
        WatchInfoRsp watchInfo = WatchManager.instance().getWatch(mWatchId);
        if (watchInfo != null) {
            Glide.with(this).load(watchInfo.getHeadUrl()).into((ImageView) findViewById(R.id.voice_remote_user_head_iv));
            tv_voice_wait_name.setText(watchInfo.getName());
        }

    }

    private void showCallingTime() {
        // The timer fires once a second. Each tick adds one to timeInt and writes it to whichever
        // call layout is visible. For example, after 75 ticks, TimeUtil.timeConversion(75) is
        // shown.
        rxTimer.interval(1000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                timeInt = timeInt + 1;
                if (mLayoutVoiceCall.getVisibility() == View.VISIBLE) {
                    tv_calling_time.setText(TimeUtil.timeConversion(timeInt));
                }
                if (mLayoutVideoCall.getVisibility() == View.VISIBLE) {
                    tv_videoing_time.setText(TimeUtil.timeConversion(timeInt));
                }
            }
        });
    }

    private void startRing() {
        try {
            // MediaPlayer.create returns null when it fails; the null access that follows is
            // caught below, and the call goes on without ringing.
            player = MediaPlayer.create(this, R.raw.music_called);
            player.setLooping(true);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopRing() {
        try {
            // The null check and the reset to null let stopRing be called again after the player
            // has been released, as onDestroy does.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCmdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the receiver is kept to this app by the signature permission
            // that ContextCompat asks of senders.
            ContextCompat.registerReceiver(this, mCmdReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands that match neither case are ignored.
            int cmd = intent.getIntExtra("cmd", 0);
            switch (cmd) {
                case CmdSocketService.STOP_VIDEO:
                    // 通讯取消
                    Toast.makeText(context, R.string.string_hang_up, Toast.LENGTH_SHORT).show();
                    // finish leads to onDestroy, which leaves the channel and destroys the engine.
                    finish();
                    break;
                case CmdSocketService.ACCEPT_VIDEO:
                    // On an outgoing call, this is where the watch's answer starts the engine and
                    // joins the channel.
                    if (!mAccepted) {
                        mAccepted = true;
                        initEngineAndJoinChannel();
                    }
                    break;
            }
        }
    }

    private String createCallData(int callType) {
        // Builds the payload sent with START_AGORA_VIDEO. For a video call it gives
        // {"flag":2,"room":<mRemoteUserId>}. A JSON error is only printed, so the string returned
        // may lack fields.
        JSONObject mJSObj = new JSONObject();
        try {
            mJSObj.put("flag", callType == TYPE_MEDIA ? 1 : 2);
            mJSObj.put("room", mRemoteUserId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mJSObj.toString();
    }

    //************************* 对讲代码 *************************

    private void initEngineAndJoinChannel() {
        // The engine must exist before it is configured, and video is enabled only for video
        // calls. The join comes last so every setting is in place when media starts.
        initializeEngine();
        setupAudioConfig();
        if (mType == TYPE_VIDEO) {
            setupVideoConfig();
        }
        joinChannel();
    }

    private void setupRemoteVideo(int uid) {
        ViewGroup parent = mRemoteContainer;
        // Needs mLocalVideo to be set, which onUserJoined does through setupLocalVideo just
        // before. If the local view was swapped into the remote container, the remote view goes
        // into the local container instead.
        if (parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = mLocalContainer;
        }

        // Only one remote video view is supported.
        if (mRemoteVideo != null) {
            return;
        }

        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // A surface placed in the small local container is drawn as a media overlay, so it stays
        // above the full-size surface.
        view.setZOrderMediaOverlay(parent == mLocalContainer);
        parent.addView(view);
        mRemoteVideo = new VideoCanvas(view, 1, 1, uid);
        // Initializes the video view of a remote user.
        mRtcEngine.setupRemoteVideo(mRemoteVideo);

    }

    /**
     * The toast and finish run after endCall has removed both views and left the channel.
     */
    private void onRemoteUserLeft(int uid) {
        // 对方挂断电话
        Toast.makeText(getApplicationContext(), R.string.string_hang_up, Toast.LENGTH_SHORT).show();
        endCall();
        finish();
    }

    /**
     * Detaches the canvas view and returns its former parent. It returns null when the canvas is
     * null or not attached, which switchView relies on to do nothing.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
    }

    private void initializeEngine() {
        try {
            // The SDK calls these methods off the main thread, so each one posts its UI and field
            // work with runOnUiThread.
            mRtcEventHandler = new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Masking with 0xFFFFFFFFL logs the uid as unsigned; for example, a
                            // uid of -1 is printed as 4294967295.
                            Log.i(TAG, "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                        }
                    });
                }

                @Override
                public void onUserJoined(final int uid, int elapsed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                            // Only this uid can end the call through onUserOffline.
                            mJoinedUser = uid;
                            // The layout follows mType when the peer arrives, so a call already
                            // switched to voice shows the voice layout.
                            if (mType == TYPE_VIDEO) {
                                showUIVideo();
                                setupLocalVideo();
                                setupRemoteVideo(uid);
                            } else {
                                showUIVoice();
                            }
                            stopRing();
                            showCallingTime();
                        }
                    });
                }

                @Override
                public void onUserOffline(final int uid, int reason) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "User offline, uid: " + (uid & 0xFFFFFFFFL));
                            // Departures of any other user are logged and otherwise ignored.
                            if (uid == mJoinedUser) {
                                onRemoteUserLeft(uid);
                            }
                        }
                    });
                }
            };
            // Engine events from now on reach mRtcEventHandler. Speakerphone is turned on here,
            // and controlHandsFree later reads it back to decide which way to toggle.
            mRtcEngine = RtcEngine.create(getBaseContext(), APPKEY, mRtcEventHandler);
            mRtcEngine.setEnableSpeakerphone(true);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // A failure to create the engine is rethrown unchecked, which ends the activity with a
            // crash and no partial call.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

    }

    private void setupAudioConfig() {
        mRtcEngine.setAudioProfile(6);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        mRtcEngine.adjustPlaybackSignalVolume(200);
    }

    private void setupVideoConfig() {
        WatchInfoRsp watchInfo = WatchManager.instance().getWatch(mWatchId);
        mRtcEngine.setParameters("{\"engine.video.codec_type\": \"20\"}");
        mRtcEngine.setParameters("{\"rtc.video.rotation\":0}");
        mRtcEngine.enableVideo();
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        if (watchInfo != null) {
            // When the watch is unknown, the encoder keeps its default dimensions; otherwise it
            // encodes at the watch's screen width and height.
            configuration.dimensions = new VideoEncoderConfiguration.VideoDimensions(watchInfo.getScrn_width(), watchInfo.getScrn_height());
        }
        configuration.frameRate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7.getValue();
        configuration.bitrate = 200000;
        configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    private void setupLocalVideo() {
        // The local preview goes into the local container on top of the remote view, and preview
        // starts right after the canvas is bound.
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        view.setZOrderMediaOverlay(true);
        mLocalContainer.addView(view);
        mLocalVideo = new VideoCanvas(view, 1, 0);
        mRtcEngine.setupLocalVideo(mLocalVideo);
        mRtcEngine.startPreview();
    }

    private void joinChannel() {
        // mCallEnd is cleared before the join call, so an onDestroy that follows will leave the
        // channel.
        mCallEnd = false;
        mRtcEngine.setClientRole(1);
        // The channel is named after mRemoteUserId, so both ends meet in the same channel; see
        // onCreate.
        mRtcEngine.joinChannel(null, Integer.toString(mRemoteUserId), null, 0);
    }

    private void leaveChannel() {
        if (!mCallEnd) {
            mCallEnd = true;
            mRtcEngine.leaveChannel();
        }
    }

    private void endCall() {
        // Views are detached before leaving, and the fields are nulled so setupRemoteVideo and
        // switchView see no stale canvas.
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        leaveChannel();
    }

    /**
     * Moves the canvas view to the other container and flips its overlay flag, so whichever view
     * ends up in the local container draws on top.
     */
    private void switchView(VideoCanvas canvas) {
        ViewGroup parent = removeFromParent(canvas);
        if (parent == mLocalContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            mRemoteContainer.addView(canvas.view);
        } else if (parent == mRemoteContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            mLocalContainer.addView(canvas.view);
        }
    }

    //************************** 操作 **************************

    /**
     * 切换到语音聊天
     *
     * @param view
     */
    public void onSwitchToVoiceClicked(View view) {
        // Needs mRtcEngine to exist, so it only works once the call has been accepted. Remote
        // video is muted and the camera turned off, but the channel is kept. The watch is then
        // sent the call request again with flag 1.
        mType = TYPE_MEDIA;
        showUIVoice();
        mRtcEngine.muteAllRemoteVideoStreams(true);
        mRtcEngine.enableLocalVideo(false);
        UserManager.instance().sendCmd(CmdSocketService.START_AGORA_VIDEO, mWatchId, createCallData(TYPE_MEDIA));
    }

    /**
     * 切换摄像头
     *
     * @param view
     */
    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * 切换本地和远程
     *
     * @param view
     */
    public void onLocalContainerClick(View view) {
        // Calling switchView on both canvases swaps them between the two containers; a null canvas
        // is skipped.
        switchView(mLocalVideo);
        switchView(mRemoteVideo);
    }

    /**
     * 静音/取消静音
     */
    private void muteAudio() {
        // The button's selected state records whether the microphone is muted. The first press
        // mutes and also stops any ringtone, and the next press unmutes.
        boolean mStatus = bt_voice_mute.isSelected();
        if (!mStatus) {
            stopRing();
            mRtcEngine.muteLocalAudioStream(true);
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_off));
        } else {
            mRtcEngine.muteLocalAudioStream(false);
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_on));
        }
        bt_voice_mute.setSelected(!mStatus);
    }

    /**
     * 切换听筒和扬声器
     */
    private void controlHandsFree() {
        // The toggle reads the engine's live speakerphone state, which initializeEngine turned on,
        // so the first press switches to the earpiece.
        if (!mRtcEngine.isSpeakerphoneEnabled()) {
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_on));
        } else {
            mRtcEngine.setEnableSpeakerphone(false);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_off));
        }
    }

    @Override
    public void onClick(View view) {
        // All four cancel buttons do the same thing: end the call locally, tell the watch with
        // STOP_VIDEO and close.
        switch (view.getId()) {
            case R.id.call_wait_cancel_bt:
            case R.id.videoing_cancel_bt:
            case R.id.voice_cancel_bt:
            case R.id.callin_cancel:
                endCall();
                UserManager.instance().sendCmd(CmdSocketService.STOP_VIDEO, mWatchId, null);
                finish();
                break;
            case R.id.callin_ok:
                // A second tap, or an accept that already came in by broadcast, is ignored.
                if (mAccepted) {
                    break;
                }
                mAccepted = true;
                Toast.makeText(getApplicationContext(), R.string.string_call_trys, Toast.LENGTH_SHORT).show();
                // The watch is told of the answer before this side starts the engine and joins the
                // channel.
                UserManager.instance().sendCmd(CmdSocketService.ACCEPT_VIDEO, mWatchId, null);
                initEngineAndJoinChannel();
                break;
            case R.id.voice_hands_bt:
                controlHandsFree();
                break;
            case R.id.voice_mute_bt:
                muteAudio();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the call and its channel
        // keep running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
