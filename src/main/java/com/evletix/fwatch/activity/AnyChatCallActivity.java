package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A call to a watch on the call SDK (capability 0x20000; extras watch_userid, type 1 voice or
 * 2 video): command 6400 tells the watch, JCManager places the call ("dw" + id for company FA18),
 * and the screen waits until the SDK removes the call or the user hangs up.
 */
public class AnyChatCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora);
        int watchId = getIntent().getIntExtra("watch_userid", 0);
        boolean video = getIntent().getIntExtra("type", 2) == 2;
        findViewById(R.id.callin_wait_view).setVisibility(View.GONE);
        findViewById(R.id.video_room_view).setVisibility(View.GONE);
        findViewById(R.id.voice_room_view).setVisibility(View.GONE);
        WatchInfoRsp watch = WatchManager.instance().getWatch(watchId);
        if (watch != null) {
            Glide.with(this).load(watch.getHeadUrl()).into((ImageView) findViewById(R.id.video_wait_icon_iv));
            ((TextView) findViewById(R.id.video_wait_name_tv)).setText(watch.getShowName());
        }
        ((TextView) findViewById(R.id.video_wait_tip_tv)).setText(R.string.string_call_tip2);
        findViewById(R.id.call_wait_cancel_bt).setOnClickListener(v -> {
            JCCall call = JCManager.getInstance().call;
            for (JCCallItem item : call.getCallItems()) {
                call.term(item, 0, "hang up");
            }
            finish();
        });
        EventBus.getDefault().register(this);
        if (JCManager.getInstance().call == null) {
            JCManager.getInstance().initialize(getApplicationContext());
        }
        UserManager.instance().sendCmd(200 << 5, watchId);
        String callee = watch != null && "FA18".equals(watch.getCompany()) ? "dw" + watchId : String.valueOf(watchId);
        if (!JCManager.getInstance().call.call(callee, video, UserManager.instance().getmOrderno())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(JCEvent event) {
        if (event.getEventType() == JCEvent.EventType.CALL_REMOVE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
