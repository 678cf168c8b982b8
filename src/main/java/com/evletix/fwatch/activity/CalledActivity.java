/*
 * Shows the incoming video or voice call screen for a watch and plays a looping ringtone until the
 * user answers or hangs up. onCreate decodes the pending call details from UserManager.video_data
 * into the static VideoCallData fields, and the avatar, name, button style and the call that
 * VideoActivity takes over all come from there. Hanging up, pressing back, or an incoming phone
 * call sends STOP_QQ_VIDEO for the watch and closes the screen. A STOP_QQ_VIDEO broadcast from the
 * socket service closes it as the remote hang-up. The phone-state receiver is active only between
 * onStart and onStop; the command receiver lives from onCreate to onDestroy.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.NotifyUtils;
import com.evletix.fwatch.videocall.PhoneCallReceiver;
import com.evletix.fwatch.videocall.VideoCallData;
import com.elnolin.forwatch.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CalledActivity extends Activity {
    private ImageView iv_called_icon;// 头像
    private TextView tv_vcalled_name;// 名称
    private TextView tv_called_tip;// 邀请你视频通话/视频即将开始

    /**
     * The ringtone. It is created in dataInit, stopped by either button, and released in
     * onDestroy.
     */
    private MediaPlayer called_player;

    private Button bt_called_off;// 挂断
    private Button bt_called_on;// 接听

    private IntentFilter intentFilter;
    private PhoneCallReceiver phoneCallReceiver;
    /**
     * Guards against registering twice or unregistering a receiver that is not registered, since
     * onStart and onStop can repeat.
     */
    private boolean hasRegisterPhoneCall = false;// 通话监听器是否已被注册过了

    /**
     * The listener object is built once and reused; only its registration is switched on and off.
     */
    private void registerPhoneCallReceiver(boolean register) {
        // 注册或注销来电状态监听
        if (register) {
            if (phoneCallReceiver == null) {
                phoneCallReceiver = new PhoneCallReceiver();
                phoneCallReceiver.setOnOnPhoneCallListener(new PhoneCallReceiver.OnPhoneCallListener() {
                    @Override
                    public void hasNewCall(int callState) {
                        switch (callState) {
                            // Only the ringing state acts. Off-hook does nothing and idle only
                            // logs.
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                VideoCallData.myLog("后续测试","电话挂断");
                                break;
                            // A real phone call ends the video call: the watch is told to stop,
                            // then the screen closes.
                            case TelephonyManager.CALL_STATE_RINGING:
                                VideoCallData.myLog("后续测试","电话来了");
                                UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
                                finish();
                                break;
                        }
                    }
                });
            }
            // Sets the flag before registerReceiver so a later onStop sees it and unregisters.
            if (!hasRegisterPhoneCall) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PHONE_STATE");
                hasRegisterPhoneCall = true;
                registerReceiver(phoneCallReceiver, intentFilter);
            }
        } else {
            if (phoneCallReceiver != null && hasRegisterPhoneCall) {
                hasRegisterPhoneCall = false;
                unregisterReceiver(phoneCallReceiver);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, and shows the activity over the lock screen, turning the display
        // on, so a call can be answered from a locked phone. onDestroy clears these flags.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_called);

        // Stores the signed-in user's id as text in the shared call data for the later video
        // screen.
        VideoCallData.mUserId = Integer.toString(UserManager.instance().getUserId());
        // Must run before any use of VideoCallData.mWatchId below, because it fills that field
        // from the pending call.
        breakParam(UserManager.instance().video_data);//解析通话的详细信息

        // The background image is loaded only if the watch is known locally; otherwise the layout
        // default stays.
        if (WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)) != null) {
            Glide.with(this)
                    .load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl())
                    .into((ImageView) findViewById(R.id.called_bg_iv));
        }

        dataInit();
        clickEvent();
        initCMDReceiver();
    }

    private void dataInit() {
        iv_called_icon = (ImageView) findViewById(R.id.called_icon_iv);
        tv_vcalled_name = (TextView) findViewById(R.id.called_name_tv);
        tv_called_tip = (TextView) findViewById(R.id.called_tip_tv);
        bt_called_off = (Button) findViewById(R.id.called_off_bt);
        bt_called_on = (Button) findViewById(R.id.called_on_bt);
        // Started and set to loop at the end of dataInit.
        called_player = MediaPlayer.create(this, R.raw.music_called);

        if (WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)) != null) {
            Glide.with(this)
                    .load(WatchManager.instance().getWatch(Integer.valueOf(Integer.parseInt(VideoCallData.mWatchId))).getHeadUrl())
                    .into((ImageView) findViewById(R.id.called_icon_iv));
        }

        tv_vcalled_name.setText(VideoCallData.call_appellation);
        // Type 0 uses the call button and tip2. Type 1 uses the video button and the "calling you"
        // tip. Any other value leaves the layout defaults.
        if(VideoCallData.call_type == 0) {
            bt_called_on.setBackgroundResource(R.drawable.bt_called);
            tv_called_tip.setText(R.string.string_called_tip2);
        } else if(VideoCallData.call_type ==1) {
            bt_called_on.setBackgroundResource(R.drawable.bt_videoed);
            tv_called_tip.setText(R.string.string_call_you);
        }
        // create can return null, so playback is skipped in that case.
        if (called_player != null) {
            called_player.start();
            called_player.setLooping(true);
        }
    }

    /**
     * Back is treated as a hang-up, so the watch is told the call was declined rather than left
     * waiting.
     */
    @Override
    public void onBackPressed() {
        bt_called_off.performClick();
    }

    private void clickEvent() {
        bt_called_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ringtone is stopped before finish so it ends at once instead of waiting for
                // onDestroy.
                if (called_player != null) {
                    called_player.stop();
                }
                // 通知服务端，手机端请求离开房间
                UserManager.instance().sendCmd(CmdSocketService.STOP_QQ_VIDEO, Integer.parseInt(VideoCallData.mWatchId), null);
                finish();
            }
        });

        bt_called_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (called_player != null) {
                    called_player.stop();
                }

                // Only the call type is passed; the room and watch ids stay in VideoCallData for
                // VideoActivity to read.
                Intent intent = new Intent(CalledActivity.this, VideoActivity.class);
                intent.putExtra("talk_type", VideoCallData.call_type);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Expects a JSON object with string fields "r" (room id), "n" (watch id) and "t" (call type as
     * a number string). A JSON error is only printed, so the fields keep earlier values.
     */
    private void breakParam(String param) {
        VideoCallData.myLog("后续测试","接收的param为"+param);
        // An empty or null value closes the screen, because there is no call to show.
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            // Writes the static VideoCallData fields that the rest of this screen and
            // VideoActivity read.
            VideoCallData.mRoomId = jsonObject.getString("r");
            VideoCallData.mWatchId = jsonObject.getString("n");
            VideoCallData.call_type = Integer.parseInt(jsonObject.getString("t"));
            if(WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)) !=null){
                VideoCallData.call_appellation = WatchManager.instance().getWatch(Integer.parseInt(VideoCallData.mWatchId)).getName();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears the pending call so the same data is not read a second time.
        UserManager.instance().video_data = null;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; nulling it there stops a second
     * unregister.
     */
    private CMDReceiver mCmdReceiver;

    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        // The action the command socket service broadcasts with an int "cmd" extra.
        filter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mCmdReceiver, filter);
    }

    /**
     * 指令拦截广播接收器
     */
    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STOP_QQ_VIDEO is handled, meaning the other side ended the call: the call
            // notification is removed, a toast is shown and the screen closes.
            int cmd = intent.getIntExtra("cmd", 0);
            if (cmd == CmdSocketService.STOP_QQ_VIDEO) {
                NotifyUtils.cancelVideoNotify(CalledActivity.this);
                Toast.makeText(context, R.string.string_hang_up, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Releases everything set up in onCreate: the window flags, the command receiver and the
     * ringtone player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }

        // The player is stopped and released here; after release it must not be used again.
        if (called_player != null) {
            called_player.stop();
            called_player.release();
        }
    }

    /**
     * Clears the video-call notification once this screen is visible, since the screen now shows
     * the call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerPhoneCallReceiver(true);
        NotifyUtils.cancelVideoNotify(CalledActivity.this);
    }

    /**
     * The phone-state receiver is removed when the screen is no longer visible and added back by
     * onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        registerPhoneCallReceiver(false);
    }

}
