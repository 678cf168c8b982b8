/*
 * Runs a one-to-one voice or video call with a watch: call setup and hang-up go as commands
 * through UserManager.sendCmd, and the media goes through an RtcEngine channel. onCreate reads the
 * intent extras and asks for camera and microphone permission. startCall then registers
 * CMDReceiver and either sends the dial command or shows the incoming screen, and starts the ring.
 * Acceptance comes from the callin_ok button or an ACCEPT_VIDEO broadcast; either one runs
 * initEngineAndJoinChannel once, guarded by mAccepted. The engine's join and leave callbacks
 * switch the layouts and start the call timer. mCallEnd records whether the channel still has to
 * be left, and maxTickid filters out stale broadcasts.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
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
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.data.SammboParam;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AudioFocusManager;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.RtcEngine;
import org.ar.rtc.VideoEncoderConfiguration;
import org.ar.rtc.video.VideoCanvas;
import org.json.JSONObject;

public class SammboActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SammboActivity.class.getName();

    /**
     * Call kinds read from the "type" extra; createCallData sends TYPE_MEDIA as flag 1 and any
     * other type as flag 2.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Direction read from the "direction" extra; it decides whether startCall dials out or shows
     * the incoming screen.
     */
    public static final int CALLOUT = 1;
    public static final int CALLIN = 2;

    private AudioFocusManager audioFocusManager;


    private RelativeLayout mLayoutVideoCall;
    private FrameLayout mLocalContainer;
    private RelativeLayout mRemoteContainer;
    private Button bt_videoing_cancel;
    private TextView tv_videoing_time;

    private LinearLayout mLayoutCallOutWaitting;
    private Button bt_call_wait_cancel;
    private TextView tv_video_wait_name;
    private TextView tv_video_wait_tip;

    private LinearLayout mLayoutCallInWaitting;
    private LinearLayout bt_callin_wait_cancel;
    private TextView tv_callin_wait_name;
    private TextView tv_callin_wait_tip;
    private LinearLayout bt_callin_wait_ok;

    private LinearLayout mLayoutVoiceCall;
    private TextView tv_voice_wait_name;
    private TextView tv_calling_time;
    private Button bt_voice_mute;
    private Button bt_voice_hands;
    private Button bt_voice_cancel;

    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;

    private CMDReceiver mCmdReceiver;

    private RtcEngine mRtcEngine;

    public static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Random six-digit user id for joinChannel: Math.random() in [0,1) gives (r*9+1)*100000 in
     * [100000,1000000), so r=0.5 yields 550000.
     */
    private String userId = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));

    /**
     * Starts true so that leaveChannel and onDestroy do not touch the engine until joinChannel has
     * run.
     */
    private boolean mCallEnd = true;
    /**
     * Set by whichever comes first, the accept button or an ACCEPT_VIDEO broadcast, so the engine
     * is created and joined at most once through these paths.
     */
    private boolean mAccepted = false;

    int mWatchId;
    int mDirection = CALLOUT;
    int mType = TYPE_VIDEO;
    /**
     * Used as the RTC channel name, as the "room" field of the dial data, and as the channel in
     * the remote VideoCanvas.
     */
    String mRemoteUserId;
    String mRoomId;

    private MediaPlayer player;
    RxTimer rxTimer = new RxTimer();

    int timeInt = 0;

    /**
     * Newest tickid seen so far; CMDReceiver ignores broadcasts carrying a smaller one.
     */
    long maxTickid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserManager.instance().video_data2 = null;

        // Keeps the screen on for the whole call; onDestroy clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sammbo);

        mDirection = getIntent().getIntExtra("direction", CALLOUT);
        mRoomId = getIntent().getStringExtra("room_id");
        mWatchId = getIntent().getIntExtra("watch_userid", 0);
        mType = getIntent().getIntExtra("type", TYPE_VIDEO);
        // The extra is read as an int, so the starting threshold is limited to int range even
        // though the field is a long.
        maxTickid = getIntent().getIntExtra("tick_id", 0);

        // An incoming call joins the room id the caller sent, while an outgoing call uses this
        // user's own id as the room, which the dial data then announces.
        if (mDirection == CALLIN) {
            mRemoteUserId = mRoomId;
        } else {
            mRemoteUserId = UserManager.instance().getUserId() + "";
        }

        audioFocusManager = new AudioFocusManager(this);
        // Focus is held for the activity's lifetime and released in onDestroy.
        audioFocusManager.requestFocus();

        initUI();


        // startCall runs here only when requestPermission returns true; otherwise it is reached
        // through onRequestPermissionsResult with the same request code 1.
        if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1)) {
            startCall();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Accepts one granted result, or two results that are both granted; any denial, or
                // any other result count, shows a toast and closes the screen.
                if((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults.length ==2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    startCall();
                } else {
                    ToastUtils.show(R.string.security_camera_and_record);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioFocusManager.releaseAudioFocus();

        // Stops the call-duration ticks started in showCallingTime.
        rxTimer.cancel();

        // The receiver is null when startCall never ran, for example when permission was refused.
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }

        // Leaves the channel only if a join happened and no hang-up path has already left it.
        if (mCallEnd == false) {
            leaveChannel();
        }

        stopRing();

        RtcEngine.destroy();

    }


    /**
     * Looks up every view of all four layouts (outgoing wait, incoming wait, video room, voice
     * room) and hides each layout; the showUI methods later show exactly one of them.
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


    /**
     * Registers the receiver before dialing so that an accept or hang-up reply to the dial is not
     * missed.
     */
    private void startCall() {
        initCMDReceiver();

        if (mDirection == CALLOUT) {
            showUICallOut();
            // 呼叫
            UserManager.instance().sendCmd(CmdSocketService.START_SAMMBO_VIDEO, mWatchId, createCallData(mType));

        } else {
            showUICallIn();
        }

        // The looping ring plays in both directions until a remote user joins, the microphone is
        // muted, or the activity is destroyed.
        startRing();
    }

    private void showUICallOut() {
        mLayoutCallOutWaitting.setVisibility(View.VISIBLE);
        mLayoutCallInWaitting.setVisibility(View.GONE);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLayoutVoiceCall.setVisibility(View.GONE);

        // Avatar and name are filled in only when WatchManager knows the watch; otherwise the
        // layout keeps its defaults.
        WatchInfoRsp watch = WatchManager.instance().getWatch(mWatchId);
        if (watch != null) {
            ImageView iv = findViewById(R.id.video_wait_icon_iv);
            Glide.with(this).load(watch.getHeadUrl()).into(iv);

            tv_video_wait_name.setText(watch.getName());
        }

        tv_video_wait_tip.setText(R.string.string_call_tip2);
    }

    private void showUICallIn() {
        mLayoutCallInWaitting.setVisibility(View.VISIBLE);
        mLayoutCallOutWaitting.setVisibility(View.GONE);
        mLayoutVideoCall.setVisibility(View.GONE);
        mLayoutVoiceCall.setVisibility(View.GONE);

        WatchInfoRsp watch = WatchManager.instance().getWatch(mWatchId);
        if (watch != null) {
            ImageView iv = findViewById(R.id.video_wait_icon_iv);
            Glide.with(this).load(watch.getHeadUrl()).into(iv);
            tv_callin_wait_name.setText(watch.getName());
        }

        // TYPE_MEDIA shows the voice-call prompt; any other type shows the video prompt.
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

        WatchInfoRsp watch = WatchManager.instance().getWatch(mWatchId);
        if (watch != null) {
            ImageView iv = findViewById(R.id.voice_remote_user_head_iv);
            Glide.with(this).load(watch.getHeadUrl()).into(iv);
            tv_voice_wait_name.setText(watch.getName());
        }
    }

    /**
     * Runs once a second; timeInt counts the ticks and is formatted into whichever call layout is
     * visible, so the count continues after a switch from video to voice.
     */
    private void showCallingTime() {
        rxTimer.interval(1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                timeInt++;
                if (mLayoutVoiceCall.getVisibility() == View.VISIBLE)
                    tv_calling_time.setText(TimeUtil.timeConversion(timeInt));

                if (mLayoutVideoCall.getVisibility() == View.VISIBLE)
                    tv_videoing_time.setText(TimeUtil.timeConversion(timeInt));
            }
        });
    }


    /**
     * 响铃
     */
    private void startRing() {
        try {
            // MediaPlayer.create returns null when it fails, so setLooping would then throw; the
            // catch absorbs this and the call goes on without a ring.
            player = MediaPlayer.create(this, R.raw.music_called);
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting player to null makes repeat calls, for example from onUserJoined and then onDestroy,
     * do nothing.
     */
    private void stopRing() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        // Registered as not exported, so only broadcasts from inside this app reach it; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mCmdReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private long getTickId(String json) {
        try {
            // Gson returns null for null input, so param.getTickid() then throws and the catch
            // supplies the fallback.
            SammboParam param = new Gson().fromJson(json, SammboParam.class);
            return param.getTickid();
        }catch (Throwable throwable){
            throwable.printStackTrace();
            // Fallback is in seconds, matching the tickids built in createCallData.
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Dial payload: flag from the call type, the room to join, the sender's nickname and a tickid
     * in seconds; for example 12,345,678 ms gives tickid 12345.
     */
    private String createCallData(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("flag", type == TYPE_MEDIA ? 1 : 2);
            json.put("room", mRemoteUserId);
            json.put("name", UserManager.instance().getNickname());
            json.put("tickid", (System.currentTimeMillis() / 1000));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Payload for accept and hang-up: just the nickname and a seconds tickid, with no room or
     * flag.
     */
    private String createCallData() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", UserManager.instance().getNickname());
            json.put("tickid", (System.currentTimeMillis() / 1000));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra("json");
            long tickid = getTickId(json);
            // Drops broadcasts whose tickid is older than the newest one seen, so messages left
            // over from an earlier dial are ignored. Equal tickids still pass. The threshold
            // starts from the intent's "tick_id" extra. A JSON parse failure, or a null "json"
            // extra, gives the current time in seconds, the same unit as any other tickid.
            if(tickid < maxTickid) return; //过滤上一次拨号信息
            maxTickid = tickid;

            // Commands other than STOP_VIDEO and ACCEPT_VIDEO still move maxTickid forward but
            // otherwise have no effect.
            int command = intent.getIntExtra("cmd", 0);
            switch (command) {
                case CmdSocketService.STOP_VIDEO: // 挂断
                    Toast.makeText(context, R.string.string_hang_up, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case CmdSocketService.ACCEPT_VIDEO: // 接听
                    // The same guard as the accept button, so an accept broadcast after a local
                    // accept does not create a second engine.
                    if (mAccepted == false) {
                        mAccepted = true;
                        initEngineAndJoinChannel();
                    }
                    break;
            }
        }
    }

    /**
     * The engine must exist before any configuration call. Video setup and the local preview
     * happen before joining so the camera stream is ready on entry; a voice call switches layouts
     * only when the remote user joins.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupAudioConfig();

        if (mType == TYPE_VIDEO) {
            setupVideoConfig();
            showUIVideo();
            setupLocalVideo();
        }

        joinChannel();
    }


    /**
     * Engine callbacks are posted to the UI thread because they update views, fields and the ring
     * player.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final String uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Join channel success, uid: " + uid);
                }
            });
        }

        @Override
        public void onUserJoined(final String uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "First remote video decoded, uid: " + uid);

                    // Only the user recorded here counts in onUserOffline; another user leaving
                    // does not end the call.
                    mJoinedUser = uid;
                    if (mType == TYPE_VIDEO) {
                        setupRemoteVideo(uid);
                    }else {
                        showUIVoice();
                    }
                    // The ring and timer start only when a remote user actually joins, not when
                    // the accept is sent or received.
                    stopRing();
                    showCallingTime();
                }
            });
        }

        @Override
        public void onUserOffline(final String uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "User offline, uid: " + uid);
                    // Other uids leaving the channel are only logged.
                    if(uid.equals(mJoinedUser))
                        onRemoteUserLeft(uid);
                }
            });
        }
    };

    private String mJoinedUser = "";

    /**
     * The early return means only the first joined user's video is rendered; endCall sets
     * mRemoteVideo back to null.
     */
    private void setupRemoteVideo(String uid) {
        if (mRemoteVideo != null) {
            return;
        }

        TextureView view = RtcEngine.CreateRendererView(getBaseContext());
        mRemoteContainer.removeAllViews();
        mRemoteContainer.addView(view);

        // Binds the renderer to the remote uid within the mRemoteUserId channel.
        mRemoteVideo = new VideoCanvas(view, 1, mRemoteUserId, uid, 1);
        mRtcEngine.setupRemoteVideo(mRemoteVideo);
    }


    private void onRemoteUserLeft(String uid) {
        Toast.makeText(getApplicationContext(), R.string.string_hang_up, Toast.LENGTH_SHORT).show();
        endCall();
        finish();
    }

    /**
     * Returns the container the view was detached from, so a caller can tell where it was; gives
     * null when the canvas is null or its view has no parent.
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
            // A creation failure is logged and rethrown as a RuntimeException, which crashes the
            // activity rather than continuing with a null engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), APPKEY, mRtcEventHandler);
            // The speaker starts on, which is the state controlHandsFree toggles from.
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.setParameters("{\"Cmd\":\"SetEncoderType\", \"VidCodecType\": 5, \"AudCodecType\": 3}");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupAudioConfig() {
        mRtcEngine.adjustPlaybackSignalVolume(400);
    }

    private void setupVideoConfig() {
        WatchInfoRsp watch = WatchManager.instance().getWatch(mWatchId);

        mRtcEngine.enableVideo();

        // 按手表屏幕尺寸编码
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        // Without a known watch the configuration keeps its default dimensions; the bitrate and
        // frame-rate limits apply either way.
        if (watch != null) {
            configuration.dimensions = new VideoEncoderConfiguration.VideoDimensions(watch.getScrn_width(), watch.getScrn_height());
        }
        configuration.bitrate = 128;
        configuration.minBitrate = 128;
        configuration.frameRate = 7;
        configuration.minFrameRate = 1;
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    private void setupLocalVideo() {
        TextureView view = RtcEngine.CreateRendererView(getBaseContext());
        mLocalContainer.removeAllViews();
        mLocalContainer.addView(view);

        // Empty channel and uid strings mark this canvas as the local camera view.
        mLocalVideo = new VideoCanvas(view, 1, "", "");
        mRtcEngine.setupLocalVideo(mLocalVideo);
        mRtcEngine.startPreview();
    }

    private void joinChannel() {
        // Marked before the join request so that any hang-up path afterward calls leaveChannel on
        // the engine.
        mCallEnd = false;
        mRtcEngine.setClientRole(1);
        mRtcEngine.joinChannel("", mRemoteUserId, "", userId);
    }

    private void leaveChannel() {
        if (!mCallEnd) {
            mCallEnd = true;
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Detaches both renderer views and clears the canvases before leaving. Before any join
     * mCallEnd is still true, so calling this from the cancel buttons does not touch the engine.
     */
    private void endCall() {
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        leaveChannel();
    }

    /**
     * Swaps which container shows the local and which the remote video; it does nothing until a
     * remote canvas exists.
     */
    public void onLocalContainerClick(View view) {
        if (mRemoteVideo == null) {
            return;
        }
        // The local view's old container decides the direction of the swap; a detached local view
        // gives null and takes the else branch.
        ViewGroup localContainer = removeFromParent(mLocalVideo);
        removeFromParent(mRemoteVideo);

        // A fresh local renderer and canvas replace the old one, and the preview restarts on the
        // new view.
        TextureView view1 = RtcEngine.CreateRendererView(getBaseContext());
        mLocalVideo = new VideoCanvas(view1, 1, "", "");
        mRtcEngine.setupLocalVideo(mLocalVideo);
        mRtcEngine.startPreview();

        mLocalContainer.removeAllViews();
        mRemoteContainer.removeAllViews();
        // If the local view sat in the local container, the two views trade places; otherwise both
        // go back to their own containers.
        if (localContainer == mLocalContainer) {
            mLocalContainer.addView(mRemoteVideo.view);
            mRemoteContainer.addView(mLocalVideo.view);
        } else {
            mLocalContainer.addView(mLocalVideo.view);
            mRemoteContainer.addView(mRemoteVideo.view);
        }
    }


    /**
     * Needs the engine, so it is usable only after initEngineAndJoinChannel. It stops video both
     * ways and re-sends the dial command with flag 1 so the other side also drops to voice.
     */
    public void onSwitchToVoiceClicked(View view) {
        mType = TYPE_MEDIA;

        showUIVoice();

        mRtcEngine.muteAllRemoteVideoStreams(true);
        mRtcEngine.enableLocalVideo(false);

        UserManager.instance().sendCmd(CmdSocketService.START_SAMMBO_VIDEO, mWatchId, createCallData(TYPE_MEDIA));
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }


    /**
     * 控制麦克风开关
     */
    private void muteAudio() {
        // The button's selected state records the mute state: unselected means the microphone is
        // live, so a press mutes it.
        boolean isSelected = bt_voice_mute.isSelected();

        if (!isSelected) {
            // Muting also silences the ring.
            stopRing();
            mRtcEngine.muteLocalAudioStream(true);
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_off));
        } else {
            mRtcEngine.muteLocalAudioStream(false);
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_on));
        }
        bt_voice_mute.setSelected(!isSelected);
    }

    /**
     * 控制免提开关
     */
    private void controlHandsFree() {
        // Reads the engine's current speaker state instead of keeping a copy, so the toggle stays
        // correct from its starting state of on.
        if (!mRtcEngine.isSpeakerphoneEnabled()) {
            mRtcEngine.setEnableSpeakerphone(true);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_on));
        } else {
            mRtcEngine.setEnableSpeakerphone(false);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_off));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every cancel button, in any layout, hangs up the same way: leave locally, tell the
            // watch with STOP_VIDEO, then close.
            case R.id.call_wait_cancel_bt:
            case R.id.callin_cancel:
            case R.id.videoing_cancel_bt:
            case R.id.voice_cancel_bt:
                endCall();
                // 挂断
                UserManager.instance().sendCmd(CmdSocketService.STOP_VIDEO, mWatchId, createCallData());
                finish();
                break;
            case R.id.callin_ok:
                // Ignores a second tap, or a tap after an ACCEPT_VIDEO broadcast already started
                // the engine.
                if (mAccepted) {
                    break;
                }
                mAccepted = true;
                Toast.makeText(getApplicationContext(), R.string.string_call_trys, Toast.LENGTH_SHORT).show();
                // 接听
                UserManager.instance().sendCmd(CmdSocketService.ACCEPT_VIDEO, mWatchId, createCallData());
                initEngineAndJoinChannel();
                break;
            case R.id.voice_mute_bt:
                muteAudio();
                break;
            case R.id.voice_hands_bt:
                controlHandsFree();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the call and channel stay
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
