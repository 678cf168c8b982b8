/*
 * Runs a one-to-one voice or video call with a watch through the TRTC SDK, with `call_type` 0 and
 * 2 treated as voice and 1 and 3 as video. `onCreate` stores the call parameters in static
 * `VideoCallData` fields and arms a no-answer timer. If permissions are already granted, it builds
 * the views and enters the room; otherwise the permission callback does that later. For types 2
 * and 3 it also pushes the room info to the watch with `START_QQ_VIDEO`. SDK callbacks in
 * `TRTCCloudImplListener` switch the screen from waiting to in-call when the watch's user id
 * joins, start an elapsed-time label, and finish the activity when that user leaves. The shared
 * flags `mRemoteUid` and `isLevel` gate these steps, and the command broadcast, the phone-state
 * broadcast and the cancel buttons also end the call, with `onDestroy` leaving the room.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.videocall.PhoneCallReceiver;
import com.evletix.fwatch.videocall.VideoCallData;
import com.elnolin.forwatch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in `onRequestPermissionsResult` so that results of other requests are
     * ignored.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;

    /**
     * Static reference to the latest instance, set in `onCreate`, used for toasts and the audio
     * service lookup from runnables and SDK callbacks.
     */
    private static Context context;

    /**
     * SDK handle: null until `enterRoom` runs and again after `exitRoom`, so the handlers that
     * null-check it do nothing in those windows.
     */
    private TRTCCloud mTRTCCloud;

    private TXCloudVideoView mLocalPreviewView;
    private TXCloudVideoView mRemoteView;
    private ImageView mDefaultshow;
    private Button mMuteVideo, mMuteAudio;

    /**
     * Three panels: voice (holding both the waiting and the talking sub-views), video waiting and
     * video in-call; each layout switch in this class shows one panel and hides the other two.
     */
    private View view_voice_room,view_video_wait,view_video_room;
    private ImageView iv_voice_wait_icon,iv_video_wait_icon,iv_voicing_icon;
    private TextView tv_voice_wait_name,tv_voice_wait_tip,tv_video_wait_name,tv_video_wait_tip,tv_voicing_name,tv_voicing_time,tv_videoing_time;
    private Button bt_voice_mute,bt_voice_cancel,bt_voice_hands,bt_videoing_transfor,bt_videoing_cancel,bt_video_wait_cancel,bt_videoing_change;

    private ImageView iv_switch_surface; // 切换视频大小窗口

    /**
     * `layoutParams1` and `layoutParams2` are the original params of the remote and local views,
     * and 3 and 4 come from the placeholder views `video_view_big` and `video_view_small`;
     * `onClick` swaps these objects between the two video views and compares them by reference to
     * tell the current arrangement.
     */
    private RelativeLayout.LayoutParams layoutParams1 , layoutParams2 , layoutParams3 , layoutParams4;

    private boolean mIsFrontCamera = true;
    /**
     * Number of granted entries in the latest permission result, reset to 0 after each result.
     */
    private int mGrantedCount = 0;
    private int mUserCount = 0;
    private int mLogLevel = 0;
    /**
     * Wall-clock milliseconds when the watch joined; the base of the elapsed-time label.
     */
    private long startTime;
    /**
     * Empty string means no peer is being tracked; it becomes the watch id on join and is emptied
     * again on leave.
     */
    private String mRemoteUid;       //只有一个用户

    private IntentFilter intentFilter;

    private Handler handler_close = new Handler();

    /**
     * Posted `VideoCallData.hangupTime` ms after `onCreate`; if no peer has joined by then
     * (`isLevel` still true), it shows the busy toast, tells the watch to stop and closes.
     * Joining, the wait-cancel button and `onDestroy` remove it.
     */
    private Runnable runnable_close = new Runnable() {
        @Override
        public void run() {
            if (isLevel) {
                Toast.makeText(context, R.string.string_busy, Toast.LENGTH_SHORT).show();
                UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
                finish();
            }
        }
    };

    /**
     * True while no peer is connected, false from `onRemoteUserEnterRoom` until the peer leaves;
     * it gates the timeout and the camera-closed fallback to voice.
     */
    private boolean isLevel = true;          //超时挂断

    /** 广播接收器 */
    private PhoneCallReceiver phoneCallReceiver;

    /**
     * Keeps register and unregister paired, since `onStart` and `onStop` can run many times in one
     * activity lifetime.
     */
    private boolean hasRegisterPhoneCall = false;
    /**
     * 处理电话回调
     * @param isregister
     */
    private void registerPhoneCallReceiver(boolean isregister){

        // Called with true from `onStart` and false from `onStop`; the listener is built once and
        // reused for every later registration.
        if(isregister){
            if(phoneCallReceiver == null){
                phoneCallReceiver = new PhoneCallReceiver();
                phoneCallReceiver.setOnOnPhoneCallListener(new PhoneCallReceiver.OnPhoneCallListener() {
                    @Override
                    public void hasNewCall(int response) {
                        // Codes come from `PhoneCallReceiver`: 0 is only logged, 1 tells the watch
                        // to stop and closes the call, and any other value is ignored.
                        switch (response) {
                            case 0:
                                //电话挂断
                            {VideoCallData.myLog("后续测试","电话挂断");}
                            break;
                            case 1:
                                //来电时挂断通话
                                VideoCallData.myLog("后续测试","电话来了");
                                UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
                                finish();
                                break;
                        }
                    }
                });
            }
            // Listens for the system telephony `PHONE_STATE` broadcast; the filter is rebuilt on
            // each registration.
            if(!hasRegisterPhoneCall){
                intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PHONE_STATE");
                hasRegisterPhoneCall = true;
                registerReceiver(phoneCallReceiver, intentFilter);
            }
        } else{
            if(phoneCallReceiver != null &&hasRegisterPhoneCall ){
                hasRegisterPhoneCall = false;
                unregisterReceiver(phoneCallReceiver);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the call screen show over the lock screen and wake the
        // display; both are cleared in `onDestroy`.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            //TRTC视频通话
            VideoCallData.call_type = intent.getIntExtra("talk_type", 0);
            VideoCallData.mUserId = Integer.toString(UserManager.instance().getUserId());
            if (VideoCallData.call_type == 0 || VideoCallData.call_type == 1) {       //语音/视频输入状态
                ;
            } else if (VideoCallData.call_type == 2 || VideoCallData.call_type == 3) {
                // When the extra is absent the previous room id in `VideoCallData` is kept.
                if (intent.getStringExtra("room_id") != null) {
                    VideoCallData.mRoomId = intent.getStringExtra("room_id");
                }
                // A missing extra turns into the string "0".
                VideoCallData.mWatchId = Integer.toString(intent.getIntExtra("watch_userid", 0) );
                WatchInfoRsp watchInfoRsp = WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId));
                // Name shown on the waiting and in-call screens; empty when the watch is unknown
                // to `WatchManager`.
                VideoCallData.call_appellation = watchInfoRsp == null ? "" : watchInfoRsp.getShowName();
            }
        }
        VideoCallData.myLog("后续测试","VideoCallData.mAppId="+VideoCallData.mWatchId);
        // The background avatar is loaded only when the watch is known.
        if (WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)) !=null) {
            Glide.with(this).load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl()).into((ImageView) findViewById(R.id.video_bg_iv));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isLevel = true;
        // Armed before the permission check, so the timeout also runs while the permission dialog
        // is showing; if permissions are refused, the activity finishes and `onDestroy` removes
        // it.
        handler_close.postDelayed(runnable_close, VideoCallData.hangupTime);
        // Created here so that `onDestroy` and the cancel buttons can call `removeCallbacks` even
        // if no peer ever joined.
        mHandler = new Handler();
        // When `checkPermission` returns false it has already asked for the missing permissions,
        // and `initView` plus `enterRoom` then run from `onRequestPermissionsResult`.
        if (checkPermission()) {
            initView();
            enterRoom();
        }
        // Registered whatever the permission outcome, and unregistered in `onDestroy`.
        initCMDReceiver();
        // Only types 2 and 3 push the room info to the watch; this can happen before this side has
        // entered the room, while permissions are still pending.
        if (VideoCallData.call_type == 2 || VideoCallData.call_type == 3) {// 把房间信息发给手表
            UserManager.instance().sendCmd(CmdSocketService.START_QQ_VIDEO,  Integer.parseInt(VideoCallData.mWatchId), createCallData());
        }
    }

    /**
     * Binds the views, fills in avatar and name, picks the panel for `call_type` and wires the
     * click listeners. Must run before `enterRoom`, which uses `bt_voice_hands`,
     * `iv_switch_surface` and `mLocalPreviewView`.
     */
    private void initView() {
        mLocalPreviewView = findViewById(R.id.trtc_tc_cloud_view_1);
        mDefaultshow = findViewById(R.id.trtc_default_iv);
        mRemoteView = findViewById(R.id.trtc_tc_cloud_view_main);
        view_video_wait = findViewById(R.id.video_wait_view);
        view_video_room = findViewById(R.id.video_room_view);
        iv_video_wait_icon = findViewById( R.id.video_wait_icon_iv);
        tv_video_wait_name = findViewById( R.id.video_wait_name_tv);
        tv_video_wait_tip = findViewById( R.id.video_wait_tip_tv);
        bt_video_wait_cancel = findViewById( R.id.video_wait_cancel_bt );
        tv_videoing_time = findViewById( R.id.videoing_time_tv );
        bt_videoing_transfor = findViewById( R.id.videoing_transfor_bt );
        bt_videoing_cancel = findViewById( R.id.videoing_cancel_bt );
        bt_videoing_change  = findViewById( R.id.videoing_change_bt );

        view_voice_room = findViewById(R.id.voice_room_view);
        iv_voice_wait_icon = findViewById( R.id.voice_wait_icon_iv);
        tv_voice_wait_name = findViewById( R.id.voice_wait_name_tv);
        tv_voice_wait_tip = findViewById( R.id.voice_wait_tip_tv);
        iv_voicing_icon = findViewById( R.id.voicing_icon_iv);
        tv_voicing_name = findViewById( R.id.voicing_name_tv);
        tv_voicing_time = findViewById( R.id.voicing_time_tv);
        bt_voice_mute = findViewById( R.id.voice_mute_bt );
        bt_voice_cancel = findViewById( R.id.voice_cancel_bt );
        bt_voice_hands = findViewById( R.id.voice_hands_bt );

        iv_switch_surface = findViewById( R.id.switch_surface );
        // Captured before any swap so that `onClick` can recognise and restore the original
        // arrangement by reference.
        layoutParams1 = (RelativeLayout.LayoutParams) mRemoteView.getLayoutParams();
        layoutParams2 = (RelativeLayout.LayoutParams) mLocalPreviewView.getLayoutParams();
        layoutParams3 = (RelativeLayout.LayoutParams) findViewById( R.id.video_view_big ).getLayoutParams();
        layoutParams4 = (RelativeLayout.LayoutParams) findViewById( R.id.video_view_small ).getLayoutParams();

        if (WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)) !=null) {
            Glide.with(this).load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl()).into((ImageView) findViewById(R.id.video_wait_icon_iv));
            Glide.with(this).load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl()).into((ImageView) findViewById(R.id.voice_wait_icon_iv));
            Glide.with(this).load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl()).into((ImageView) findViewById(R.id.voicing_icon_iv));
        }
        tv_video_wait_name.setText(VideoCallData.call_appellation);
        tv_voice_wait_name.setText(VideoCallData.call_appellation);
        tv_voicing_name.setText(VideoCallData.call_appellation);
        tv_video_wait_tip.setText(R.string.string_call_tip2);
        tv_voice_wait_tip.setText(R.string.string_call_tip2);
        // Type 0 opens the voice panel straight on its in-call sub-views and type 2 on its waiting
        // sub-views; type 1 shows the video room at once and type 3 the video waiting panel.
        if(VideoCallData.call_type == 0){               //语音输入状态
            view_voice_room.setVisibility(View.VISIBLE);
            view_video_wait.setVisibility(View.GONE);
            view_video_room.setVisibility(View.GONE);

            iv_voice_wait_icon.setVisibility(View.GONE);
            tv_voice_wait_name.setVisibility(View.GONE);
            tv_voice_wait_tip.setVisibility(View.GONE);

            iv_voicing_icon.setVisibility(View.VISIBLE);
            tv_voicing_name.setVisibility(View.VISIBLE);
            tv_voicing_time.setVisibility(View.VISIBLE);
        }
        else if(VideoCallData.call_type == 1){          //视频输入状态
            view_voice_room.setVisibility(View.GONE);
            view_video_wait.setVisibility(View.GONE);
            view_video_room.setVisibility(View.VISIBLE);
        }
        else if(VideoCallData.call_type == 2){          //语音服务端状态
            view_voice_room.setVisibility(View.VISIBLE);
            view_video_wait.setVisibility(View.GONE);
            view_video_room.setVisibility(View.GONE);

            iv_voice_wait_icon.setVisibility(View.VISIBLE);
            tv_voice_wait_name.setVisibility(View.VISIBLE);
            tv_voice_wait_tip.setVisibility(View.VISIBLE);

            iv_voicing_icon.setVisibility(View.GONE);
            tv_voicing_name.setVisibility(View.GONE);
            tv_voicing_time.setVisibility(View.GONE);
        }
        else if(VideoCallData.call_type == 3){          //视频服务端状态
            view_voice_room.setVisibility(View.GONE);
            view_video_wait.setVisibility(View.VISIBLE);
            view_video_room.setVisibility(View.GONE);
        }

        mDefaultshow.setVisibility(View.GONE);

        bt_video_wait_cancel.setOnClickListener(this);
        bt_videoing_transfor.setOnClickListener(this);
        bt_videoing_cancel.setOnClickListener(this);
        bt_videoing_change.setOnClickListener(this);

        bt_voice_mute.setOnClickListener(this);
        bt_voice_cancel.setOnClickListener(this);
        bt_voice_hands.setOnClickListener(this);

        iv_switch_surface.setOnClickListener(this);

        mLocalPreviewView.setOnClickListener(this);
        mRemoteView.setOnClickListener(this);

        // With the id empty, `refreshRemoteVideoViews` starts no remote view here; remote
        // rendering begins from `onUserVideoAvailable` once the watch has joined.
        mRemoteUid = "";
        if (VideoCallData.call_type == 1 || VideoCallData.call_type == 3) {
            refreshRemoteVideoViews();
        }
    }

    /**
     * Joins the room as anchor using the app id and signature from `UserManager` and the room id
     * from `VideoCallData`, then starts the microphone, routes audio to the speaker, starts the
     * camera preview only for video types, and sets beauty and encoder options. `Integer.parseInt`
     * throws `NumberFormatException` if the app id or room id is not numeric.
     */
    private void enterRoom() {

        // Process-wide instance; `exitRoom` destroys it, so the next call gets a new one.
        mTRTCCloud = TRTCCloud.sharedInstance(this.getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudImplListener(this));

        // 进房参数
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = Integer.parseInt(UserManager.instance().getTen_appid());
        trtcParams.userId = VideoCallData.mUserId;
        trtcParams.roomId = Integer.parseInt(VideoCallData.mRoomId);
        trtcParams.userSig = UserManager.instance().getTen_sig();
        // The signature is logged only as null or masked.
        VideoCallData.myLog("后续测试","trtcParams.userSig="+(trtcParams.userSig == null ? "null" : "***"));
        VideoCallData.myLog("后续测试","trtcParams.sdkAppId="+trtcParams.sdkAppId);
        // The anchor role lets this user publish audio and video.
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

        mTRTCCloud.startLocalAudio();

        // Speaker is the default route, matching the hands-free button drawn as on;
        // `controlHandsFree` later toggles the route by asking `AudioManager`.
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_on));

        // Odd types are video: preview and the size-switch icon are shown; voice types stop the
        // preview and hide the icon.
        if (VideoCallData.call_type == 1 || VideoCallData.call_type == 3) {
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
            iv_switch_surface.setVisibility(View.VISIBLE);
        } else {
            mTRTCCloud.stopLocalPreview();
            iv_switch_surface.setVisibility(View.GONE);
        }


        // 默认美颜参数
        TXBeautyManager manager = mTRTCCloud.getBeautyManager();
        // Values are passed to the SDK as plain integers.
        manager.setBeautyStyle(1);
        manager.setBeautyLevel(5);
        manager.setWhitenessLevel(1);
        // 视频编码参数
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // 15 fps, 250 kbps, portrait mode; the resolution is given as a raw SDK constant.
        param.videoResolution = 56;
        param.videoFps = 15;
        param.videoBitrate = 250;
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(param);
    }

    /**
     * Clears the window flags, removes the timer and timeout runnables so they cannot fire on a
     * destroyed activity, leaves the room, then drops the command receiver; the phone receiver has
     * already been removed in `onStop`.
     */
    @Override
    protected void onDestroy() {
        Log.i("后续测试", "进入onDestroy");
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mHandler.removeCallbacks(mRunnable);
        handler_close.removeCallbacks(runnable_close);
        exitRoom();
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
    }

    /**
     * Hook from `BaseActivity`, routed through `onBackPressed` so both paths send the stop
     * command.
     */
    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after `super` has started finishing the activity, so the watch learns the call
        // ended.
        UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO,  Integer.parseInt(VideoCallData.mWatchId), null);
    }

    /**
     * Can run twice (from `onError` and then from `onDestroy`); on the second pass the SDK calls
     * are skipped because the field is already null, but `destroySharedInstance` still runs.
     */
    private void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            // Detaches the listener so no SDK callback reaches a finishing activity.
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }


    /**
     * Collects every missing permission among write storage, camera, microphone and read storage,
     * requests them in one dialog and returns false if any is missing. Below API 23 permissions
     * are granted at install, so it returns true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Every requested permission must be granted: with 3 requested and 2 granted, the count 2
     * differs from 3, so it shows a toast and finishes. An empty result for a cancelled dialog
     * also leads to finish.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_GRANTED) mGrantedCount++;
            }
            if (mGrantedCount == permissions.length) {
                initView();
                enterRoom();
            } else {
                Toast.makeText(context, getString(R.string.string_permisson_error_tip), Toast.LENGTH_SHORT).show();
                this.finish();
            }
            // Reset so that a later request counts from zero.
            mGrantedCount = 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switches to voice by mapping 1 to 0 and 3 to 2, so the timer label and later callbacks
        // treat the call as voice; only the local camera is stopped and audio keeps flowing.
        if (id == R.id.videoing_transfor_bt) {   //通话中切换语音
            if (VideoCallData.call_type == 1) {
                VideoCallData.call_type = 0;
            }
            else if (VideoCallData.call_type == 3)
            {
                VideoCallData.call_type = 2;
            }
            view_voice_room.setVisibility(View.VISIBLE);
            view_video_wait.setVisibility(View.GONE);
            view_video_room.setVisibility(View.GONE);

            iv_voice_wait_icon.setVisibility(View.GONE);
            tv_voice_wait_name.setVisibility(View.GONE);
            tv_voice_wait_tip.setVisibility(View.GONE);

            iv_voicing_icon.setVisibility(View.VISIBLE);
            tv_voicing_name.setVisibility(View.VISIBLE);
            tv_voicing_time.setVisibility(View.VISIBLE);

            iv_switch_surface.setVisibility(View.GONE);

            if (mTRTCCloud != null) {
                mTRTCCloud.stopLocalPreview();
            }
        }
        else if (id == R.id.videoing_cancel_bt) {
            // Stops the timer and finishes; `onDestroy` then leaves the room.
            mHandler.removeCallbacks(mRunnable);
            finish();
        }
        else if (id == R.id.videoing_change_bt) {
            switchCamera();
        }
        else if (id == R.id.video_wait_cancel_bt) {
            VideoCallData.myLog("后续测试", "本机主动放弃呼叫请求");
            VideoCallData.myLog("后续测试","GlobalData.mAppId="+VideoCallData.mWatchId);
            UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
            handler_close.removeCallbacks(runnable_close);
            finish();
        }
        else if (id == R.id.voice_mute_bt) {
            muteAudio();
        }
        else if (id == R.id.voice_cancel_bt) {
            UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
            mHandler.removeCallbacks(mRunnable);
            finish();
        }
        else if (id == R.id.voice_hands_bt) {
            controlHandsFree();
        }
        else if (id == R.id.switch_surface) {
            // While the remote view still holds an original params object (1 or 2), it moves into
            // the big placeholder and local into the small one, with local drawn above at Z 2;
            // otherwise both return to their originals at Z 1.
            if(mRemoteView.getLayoutParams() == layoutParams1 || mRemoteView.getLayoutParams() == layoutParams2){
                mRemoteView.setLayoutParams(layoutParams3);
                mRemoteView.setZ(1);
                mLocalPreviewView.setLayoutParams(layoutParams4);
                mLocalPreviewView.setZ(2);
            }
            else{
                mRemoteView.setLayoutParams(layoutParams1);
                mRemoteView.setZ(1);
                mLocalPreviewView.setLayoutParams(layoutParams2);
                mLocalPreviewView.setZ(1);
            }
        }
        else if ((id == R.id.trtc_tc_cloud_view_main)||(id == R.id.trtc_tc_cloud_view_1)) {
            if (v.getZ() == 1) {
                return;
            }
            if(mRemoteView.getLayoutParams() == layoutParams3){
                mRemoteView.setLayoutParams(layoutParams4);
                mRemoteView.setZ(2);
                mLocalPreviewView.setLayoutParams(layoutParams3);
                mLocalPreviewView.setZ(1);
            }
            else{
                mRemoteView.setLayoutParams(layoutParams3);
                mRemoteView.setZ(1);
                mLocalPreviewView.setLayoutParams(layoutParams4);
                mLocalPreviewView.setZ(2);
            }
        }
    }

    private void muteVideo() {
        boolean isSelect = mMuteVideo.isSelected();
        if (!isSelect) {
            mTRTCCloud.stopLocalPreview();
            mMuteVideo.setBackground(getResources().getDrawable(R.drawable.rtc_camera_off));
            mDefaultshow.setVisibility(View.VISIBLE);
        } else {
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
            mMuteVideo.setBackground(getResources().getDrawable(R.drawable.rtc_camera_on));
            mDefaultshow.setVisibility(View.GONE);
        }
        mMuteVideo.setSelected(!isSelect);
    }

    /**
     * The button's selected state tracks the mute: unselected stops the microphone and shows the
     * muted icon, selected restarts it; the state then flips.
     */
    private void muteAudio() {
        if (mTRTCCloud == null) {
            return;
        }
        boolean isSelect = bt_voice_mute.isSelected();
        if (!isSelect) {
            mTRTCCloud.stopLocalAudio();
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_off));
        } else {
            mTRTCCloud.startLocalAudio();
            bt_voice_mute.setBackground(getResources().getDrawable(R.drawable.bt_mute_on));
        }
        bt_voice_mute.setSelected(!isSelect);
    }

    /**
     * The SDK flips the camera; the button's selected state only picks which icon to show.
     */
    private void switchCamera() {
        if (mTRTCCloud == null) {
            return;
        }
        mTRTCCloud.switchCamera();
        boolean isSelect = bt_videoing_change.isSelected();
        if (!isSelect) {
            bt_videoing_change.setBackground(getResources().getDrawable(R.drawable.bt_change_camera_on));
        } else {
            bt_videoing_change.setBackground(getResources().getDrawable(R.drawable.bt_change_camera_off));
        }
        bt_videoing_change.setSelected(!isSelect);
    }

    private void showDebugView() {
        mLogLevel = (mLogLevel + 1) % 3;
        mTRTCCloud.showDebugView(mLogLevel);
    }

    /**
     * Decides from `AudioManager.isSpeakerphoneOn` rather than a field, so the toggle follows the
     * system route: speaker on leads to earpiece and the off icon, speaker off leads to speaker
     * and the on icon.
     */
    private void controlHandsFree() {
        if (mTRTCCloud == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isSpeakerphoneOn()) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_on));
        } else {
            closeSpeaker();
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            bt_voice_hands.setBackground(getResources().getDrawable(R.drawable.bt_hands_free_off));
        }
    }
    private void closeSpeaker() {
    }
    public void openSpeaker() {
    }
    private Runnable mRunnable;
    private Handler mHandler;
    /**
     * Builds a runnable that recomputes the elapsed seconds from `startTime` on every run and
     * reposts itself every 800 ms, so the label never skips a second. It writes to the voice or
     * video label according to the current `call_type`, so switching to voice mid-call moves the
     * display.
     */
    private void showVoiceTime() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                VideoCallData.myLog("后续测试", "time=" + time);
                // Hours are dropped, so the label wraps every hour: 3725 s becomes 125, which
                // shows as "02:05".
                int temp = time % 3600;
                // 分钟数
                int minute = temp / 60;
                // 秒数
                int second = temp % 60;
                String timeStr = null;
                // Pads to two digits: minute 0 gives "00:", 7 gives "07:", and 12 gives "12:".
                if (minute == 0) {
                    timeStr = "00:";
                } else if (minute < 10) {
                    timeStr = "0" + minute + ":";
                } else {
                    timeStr = minute + ":";
                }
                if (second == 0) {
                    timeStr += "00";
                } else if (second < 10) {
                    timeStr += "0" + second;
                } else {
                    timeStr += second;
                }
                if (VideoCallData.call_type == 0 || VideoCallData.call_type == 2) {
                    tv_voicing_time.setText(timeStr);
                } else {
                    tv_videoing_time.setText(timeStr);
                }
                // Keeps running until `removeCallbacks(mRunnable)` is called on hang-up or
                // destroy.
                mHandler.postDelayed(this, 800);
            }
        };
        mHandler.postDelayed(mRunnable, 0);
    }
    /**
     * Inner class, so it reads and writes the activity fields directly; the weak reference is used
     * only in `onError`.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {

        private WeakReference<VideoActivity> mContext;

        public TRTCCloudImplListener(VideoActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            VideoCallData.myLog("后续测试", "onUserAudioAvailable userId= " + userId + ", available= " + available);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            VideoCallData.myLog("后续测试", "onRemoteUserLeaveRoom userId= " + userId + ", var2= " + reason);
            if (mRemoteUid.equals("")) {
                return ;//没人
            } else if (mRemoteUid.equals(userId)) {
                VideoCallData.myLog("后续测试", "对方已经挂断");
                Toast.makeText(context, R.string.string_hang_up, Toast.LENGTH_SHORT).show();
                // Back to not-connected; the timeout was already removed on join, so it does not
                // fire again.
                isLevel = true;
                mRemoteUid = "";
                mHandler.removeCallbacks(mRunnable);
                finish();
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            VideoCallData.myLog("后续测试", "onRemoteUserEnterRoom userId " + userId);
            if (mRemoteUid.equals("") && userId.equals(VideoCallData.mWatchId)) {
                isLevel = false;
                handler_close.removeCallbacks(runnable_close);
                startTime = System.currentTimeMillis();
                showVoiceTime();

                if (VideoCallData.call_type == 0 || VideoCallData.call_type == 2) {
                    view_voice_room.setVisibility(View.VISIBLE);
                    view_video_wait.setVisibility(View.GONE);
                    view_video_room.setVisibility(View.GONE);

                    iv_voice_wait_icon.setVisibility(View.GONE);
                    tv_voice_wait_name.setVisibility(View.GONE);
                    tv_voice_wait_tip.setVisibility(View.GONE);

                    iv_voicing_icon.setVisibility(View.VISIBLE);
                    tv_voicing_name.setVisibility(View.VISIBLE);
                    tv_voicing_time.setVisibility(View.VISIBLE);
                } else if (VideoCallData.call_type == 1 || VideoCallData.call_type == 3) {//视频
                    view_voice_room.setVisibility(View.GONE);
                    view_video_wait.setVisibility(View.GONE);
                    view_video_room.setVisibility(View.VISIBLE);
                }
                // Set last, so that a later `onUserVideoAvailable` from this user passes the id
                // check and starts rendering.
                mRemoteUid = VideoCallData.mWatchId;
            }
        }

        /**
         * 远程用户状态监测
         * @param userId
         * @param available
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // When available, only the tracked peer in a video type gets rendered; an event that
            // arrives before the join fails the id check and is dropped. When not available,
            // remote rendering stops for video types, and during a connected call the screen falls
            // back to voice (1 to 0, 3 to 2) with the local preview stopped.
            VideoCallData.myLog("后续测试", "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount + ",available " + available);
            if (available) {      //若用户启用视频
                if (!mRemoteUid.equals(userId)) return;
                if (VideoCallData.call_type == 1 || VideoCallData.call_type == 3) {
                    refreshRemoteVideoViews();
                }
            } else {
                if (VideoCallData.call_type == 1 ||  VideoCallData.call_type == 3) {
                    mTRTCCloud.stopRemoteView(userId);
                    refreshRemoteVideoViews();
                }
                //若远程用户状态正常，则反馈视频源关闭
                if (!isLevel) {
                    VideoCallData.myLog("后续测试", "对方已经关闭摄像头");
                    Toast.makeText(context, getString(R.string.string_close_camera), Toast.LENGTH_SHORT).show();
                    if (VideoCallData.call_type == 1) {
                        VideoCallData.call_type = 0;
                    } else if (VideoCallData.call_type == 3) {
                        VideoCallData.call_type = 2;
                    }

                    view_voice_room.setVisibility(View.VISIBLE);
                    view_video_wait.setVisibility(View.GONE);
                    view_video_room.setVisibility(View.GONE);

                    iv_voice_wait_icon.setVisibility(View.GONE);
                    tv_voice_wait_name.setVisibility(View.GONE);
                    tv_voice_wait_tip.setVisibility(View.GONE);

                    iv_voicing_icon.setVisibility(View.VISIBLE);
                    tv_voicing_name.setVisibility(View.VISIBLE);
                    tv_voicing_time.setVisibility(View.VISIBLE);

                    mTRTCCloud.stopLocalPreview();
                }
            }
        }

        /**
         * Shows the SDK message and code; one specific code also leaves the room, while the
         * activity itself stays open.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.i("后续测试", "进入onError");
            VideoActivity activity = mContext.get();
            if (activity != null) {

                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

    }

    /**
     * Builds `{"package":..., "param":{"r":room id, "t":media, "n":own user id}}`. Field `t` maps
     * type 2 to "0" and 3 to "1" and keeps 0 and 1 as they are, so it is 0 for voice and 1 for
     * video. On a `JSONException` the partly built object is still returned.
     */
    private String createCallData() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", "com.ztapp.callbyvideo");
            JSONObject value = new JSONObject();
            value.put("r", VideoCallData.mRoomId);
            if (VideoCallData.call_type > 1) {
                value.put("t", Integer.toString(VideoCallData.call_type - 2));
            } else {
                value.put("t", Integer.toString(VideoCallData.call_type));
            }
            value.put("n", VideoCallData.mUserId);
            json.put("param", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoCallData.myLog("后续测试", "传递的callData为" + json.toString());
        return json.toString();
    }

    /**
     * Handles `fwatch.ACTION_CMD` broadcasts; only `STOP_QQ_VIDEO` acts, showing the hang-up toast
     * and finishing without sending a stop command back.
     */
    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            if (cmd == CmdSocketService.STOP_QQ_VIDEO) {
                Toast.makeText(context, R.string.string_hang_up, Toast.LENGTH_SHORT).show();
                finish();//挂断电话之后顺便结束页面
            }
        }
    }

    /**
     * Does nothing while no peer is tracked; otherwise it shows the remote view and binds SDK
     * rendering of that user to it.
     */
    private void refreshRemoteVideoViews() {
        if (!mRemoteUid.equals(""))  {
            mRemoteView.setVisibility(View.VISIBLE);
            mTRTCCloud.startRemoteView(mRemoteUid, mRemoteView);
        }
    }

    private CMDReceiver mCmdReceiver;
    /**
     * Lives for the whole activity lifetime, from `onCreate` to `onDestroy`, unlike the phone
     * receiver, which follows `onStart` and `onStop`.
     */
    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mCmdReceiver, filter);
    }

    /**
     * Phone calls are watched only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerPhoneCallReceiver(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        registerPhoneCallReceiver(false);
    }
}
