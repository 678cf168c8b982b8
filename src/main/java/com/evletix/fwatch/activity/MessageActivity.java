/*
 * Shows the notification messages for one watch user and turns a tapped message into an action.
 * The watch user id comes from the launch intent, as an int or as a numeric string, and
 * onNewIntent reads it again; each time, initData fetches the message list into the adapter, and
 * WatchManager can push newer lists through onNewMessage while this activity is its registered
 * callback. onMessageAction dispatches on the message type to a web page, a feature screen or
 * another app's launcher activity. The video call branch chains a charge query, a purchase
 * request, optional dialogs and then the call itself.
 */
package com.evletix.fwatch.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.MessageAdapter;
import com.evletix.fwatch.data.AgoraParam;
import com.evletix.fwatch.data.QQVideoParam;
import com.evletix.fwatch.data.SammboParam;
import com.evletix.fwatch.data.VideoChargeRsp;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.GetMessageRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmNetUtil;
import com.elnolin.forwatch.R;

public class MessageActivity extends BaseActivity implements
        WatchManager.WatchMessageCallback, MessageAdapter.OnMessageActionCallback {

    private RecyclerView mRecyclerView;

    private MessageAdapter mAdapter;

    /**
     * Watch user id that every request and launched screen uses; stays 0 when the intent carries
     * neither an int extra nor a parseable string extra.
     */
    private int mWatchUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first fetch so pushed lists reach this instance; onDestroy clears
        // it only if it still points here.
        WatchManager.instance().setWachMessageCallback(this);
        if(null != getIntent()){
            // getIntExtra returns the default 0 when the extra is absent or stored as a String, so
            // a String extra falls through to the parse below; e.g. "watch_userid" = "1024" gives
            // 0 here and then 1024.
            mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
            if(mWatchUserid == 0){
                // A non-numeric string throws NumberFormatException, which is swallowed, so the id
                // stays 0.
                try {
                    Bundle bundle = getIntent().getExtras();
                    if(null != bundle){
                        mWatchUserid = Integer.parseInt(bundle.getString("watch_userid","0"));
                    }
                }catch (Exception e){
                }
            }
        }
        // initView must run before initData because the fetch callback writes into mAdapter.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != intent){
            // Same extraction as onCreate; the existing views are kept and only the data is
            // reloaded for the new id.
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            if(mWatchUserid == 0){
                try {
                    Bundle bundle = intent.getExtras();
                    if(null != bundle){
                        mWatchUserid = Integer.parseInt(bundle.getString("watch_userid","0"));
                    }
                }catch (Exception e){
                }
            }
        }
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_message;
    }

    private void initView(){
        setTitleBar(R.string.message_notify);
        mRecyclerView = findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // A result above 0 replaces the adapter contents, any other result shows the server's
        // message, and a null body is ignored; transport errors are left to BaseCallBack.
        DevManageProxy.getMessage(mWatchUserid, 0, new BaseCallBack<GetMessageRsp>(GetMessageRsp.class) {
            @Override
            public void onSuccess(Response<GetMessageRsp> response) {
                GetMessageRsp rsp = response.body();
                if (null != rsp && rsp.getResult() > 0) {
                    mAdapter.setData(rsp.getData());
                } else if (null != rsp) {
                    showToast(rsp.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onNewMessage(GetMessageRsp rsp) {
        // A pushed list replaces the adapter contents wholesale, just as a fetch does.
        mAdapter.setData(rsp.getData());
    }

    public int getWatchUserid() {
        return mWatchUserid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when this instance is still the registered callback, so an instance
        // that registered later keeps receiving messages.
        if (WatchManager.instance().wachMessageCallback == this) {
            WatchManager.instance().setWachMessageCallback(null);
        }
    }

    @Override
    public void onMessageAction(int msg_type, String param1, String param2, String msg_title) {
        Intent intent = new Intent();
        switch (msg_type){
            case 1://打开H5页
                intent.setClass(this, ZMBookActivity.class);
                intent.putExtra("url", param1);
                intent.putExtra("title", msg_title);
                intent.putExtra("watch_userid", mWatchUserid);
                startActivity(intent);
                break;
            case 2://打开对应功能
                intent = new Intent();
                switch (param1){
                    case "1"://LBS
                        intent.setClass(MessageActivity.this, LbsActivity.class);
                        intent.putExtra("watch_userid", mWatchUserid);
                        // Passes the last location string cached under "last_location_<id>", or
                        // null if none was saved.
                        intent.putExtra("watch_location"
                                , SharedPrefsUtils.getInstance(this).getString("last_location_"+mWatchUserid, null));
                        startActivity(intent);
                        break;
                    case "2"://视频通话
                        // Video calls are not started here; getVideoCharge runs the charge and
                        // purchase checks first.
                        getVideoCharge();
                        break;
                    case "3":
                        // Bit 28 of the capability mask (1 << 28 = 268435456) selects
                        // HealthActivity; without it WalkActivity opens, and both receive page 1.
                        boolean isNewWalk = (WatchManager.instance().getWatch(mWatchUserid).getNew_capability() & (1 << 28)) == 1 << 28;
                        if (isNewWalk) {
                            intent.setClass(this, HealthActivity.class);
                        } else {
                            intent.setClass(this, WalkActivity.class);
                        }
                        intent.putExtra("watchUserId", mWatchUserid);
                        intent.putExtra("watch_userid", mWatchUserid);
                        intent.putExtra("page", 1);
                        startActivity(intent);
                        break;
                    case "4"://习惯养成
                        intent.setClass(this, HabitGoodActivity.class);
                        intent.putExtra("watch_userid", mWatchUserid);
                        startActivity(intent);
                        break;
                    case "5"://实名认证
                        intent.setClass(this, VerificationActivity.class);
                        intent.putExtra("user_id", mWatchUserid);
                        startActivity(intent);
                        break;
                    case "6"://健康页面
                        WatchInfoRsp tempWatchInfo = WatchManager.instance().getWatch(mWatchUserid);
                        // Priority is bit 28 to HealthActivity, else bit 19 to HeartRateActivity,
                        // else bit 24 to TemperatureActivity; e.g. a mask with only bits 19 and 24
                        // set opens HeartRateActivity.
                        boolean isNewHealth = (tempWatchInfo.getNew_capability() & (1 << 28)) == 1 << 28;
                        if (isNewHealth) {
                            intent.setClass(this, HealthActivity.class);
                        } else {
                            boolean is_hr = (tempWatchInfo.getNew_capability() & (1 << 19)) == 1 << 19
                                    && !isNewHealth;
                            boolean is_temp = (tempWatchInfo.getNew_capability() & (1 << 24)) == 1 << 24
                                    && !isNewHealth;
                            if (is_hr) {
                                intent.setClass(this, HeartRateActivity.class);
                            } else if (is_temp) {
                                intent.setClass(this, TemperatureActivity.class);
                            }
                        }
                        intent.putExtra("watchUserId", mWatchUserid);
                        intent.putExtra("watch_userid", mWatchUserid);
                        // With none of the three bits set the intent has no component, so nothing
                        // is started.
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        }
                        break;
                    case "9"://余额查询
                        intent.setClass(this, WalletActivity.class);
                        intent.putExtra("watch_userid", mWatchUserid);
                        startActivity(intent);
                        break;
                    case "10"://儿童视频通话
                        try{
                            intent.setClass(this, VideoActivity.class);
                            Gson gson = new Gson();
                            QQVideoParam.Param p = gson.fromJson(param2,QQVideoParam.Param.class);
                            // The JSON field t is parsed as a number and offset by 2, so "0" gives
                            // talk_type 2 and "1" gives 3; malformed JSON or a non-numeric t lands
                            // in the catch and no screen opens.
                            intent.putExtra("talk_type", Integer.parseInt(p.t)+2);
                            intent.putExtra("room_id", p.r);
                            intent.putExtra("watch_userid", mWatchUserid);
                            startActivity(intent);
                        }catch (Exception e){

                        }

                        break;
                    case "11"://小视通
                        try{
                            Gson gson = new Gson();
                            QQVideoParam.Param p = gson.fromJson(param2,QQVideoParam.Param.class);
                            intent.setClass(this,AnyChatCallActivity.class);
                            intent.putExtra("watch_userid", mWatchUserid);
                            // The JSON flag is passed on unchanged as the type extra.
                            intent.putExtra("type",p.flag);
                            startActivity(intent);
                        }catch (Exception e){

                        }
                        break;
                    case "12"://健康周报
                        intent.setClass(this, WeekReportActivity.class);
                        intent.putExtra("watch_userid", mWatchUserid);
                        startActivity(intent);
                        break;
                    case "13"://sammbo
                        SammboParam sparam = new Gson().fromJson(param2, SammboParam.class);
                        intent.setClass(this, SammboActivity.class);
                        intent.putExtra("direction", 1);//直接视频接听
                        intent.putExtra("room_id", sparam.getRoom());
                        intent.putExtra("watch_userid", mWatchUserid);
                        // Any flag other than 2 becomes type 1.
                        intent.putExtra("type", sparam.getFlag()==2 ? 2 : 1);
                        intent.putExtra("tick_id", sparam.getTickid());
                        startActivity(intent);
                        break;
                    case "14":
                        AgoraParam aparam = new Gson().fromJson(param2, AgoraParam.class);
                        intent.setClass(this, AgoraActivity.class);
                        intent.putExtra("direction", 1);//直接视频接听
                        intent.putExtra("room_id", aparam.getRoom());
                        intent.putExtra("watch_userid", mWatchUserid);
                        // As in case "13", any flag other than 2 becomes type 1.
                        intent.putExtra("type", aparam.getFlag()==2 ? 2 : 1);
                        startActivity(intent);
                        break;
                }
                break;
            case 3://启动应用
                Intent intentLaunch = new Intent(Intent.ACTION_MAIN);
                intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(param1,param2);
                intentLaunch.setComponent(cn);
                // Components in this app's own package must pass the launcher check below; the
                // catch means a component that cannot be found does nothing.
                if (isLaunchableComponent(cn)) {
                    try {
                        startActivity(intentLaunch);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;
        }
    }

    /**
     * A component in another package passes straight through; one in this app's package passes
     * only if its class name matches an activity that resolves for MAIN with LAUNCHER, so a type 3
     * message can open only this app's launcher entry points.
     */
    private boolean isLaunchableComponent(ComponentName cn) {
        if (!getPackageName().equals(cn.getPackageName())) {
            return true;
        }
        Intent query = new Intent(Intent.ACTION_MAIN);
        query.addCategory(Intent.CATEGORY_LAUNCHER);
        query.setPackage(cn.getPackageName());
        for (ResolveInfo info : getPackageManager().queryIntentActivities(query, 0)) {
            if (info.activityInfo != null && cn.getClassName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    private void getVideoCharge(){
        WatchInfoRsp watchInfoRsp = WatchManager.instance().getWatch(mWatchUserid);
        // The charge value in a successful response decides the next step in startVideo; a result
        // of 0 or less shows the server message, and a network failure shows a generic error after
        // BaseCallBack's own handling.
        SoftProxy.getVideoCharge("VD0001", mWatchUserid, watchInfoRsp.getCompany(), new BaseCallBack<VideoChargeRsp>(VideoChargeRsp.class) {
            @Override
            public void onSuccess(Response<VideoChargeRsp> response) {
                VideoChargeRsp rsp = response.body();
                if(null != rsp && rsp.getResult() > 0){
                    startVideo(rsp.getCharge());
                }else if(null != rsp){
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onError(Response<VideoChargeRsp> response) {
                super.onError(response);
                showToast(R.string.error_network);
            }
        });
    }


    /**
     * Stores the returned order number in UserManager before branching, because playVideo reads it
     * back when placing the call. Result 2 leads to the call: charge 1 shows a confirmation tip
     * first, any other charge calls at once. Otherwise charge 1 offers a recharge, 2 opens the
     * order screen with the response's description and price, 3 and 4 toast the error, and other
     * values do nothing.
     */
    private void startVideo(Integer charge) {
        SoftProxy.buyWatchApp("VD0001", 0, 2, mWatchUserid, new BaseCallBack<BuyAppRsp>(BuyAppRsp.class) {
            @Override
            public void onSuccess(Response<BuyAppRsp> response) {
                BuyAppRsp rsp = response.body();
                if (null != rsp) {
                    UserManager.instance().setmOrderno(rsp.getOrderno());
                    if (rsp.getResult() == 2) {
                        if (charge == 1) {
                            showChargeTip(rsp);
                        } else {
                            playVideo();
                        }
                    } else {
                        switch (charge) {
                            case 1:
                                startChargeActivityDialog();
                                break;
                            case 2:
                                startVideoOrderActivity(VideoOrderActivity.OrderAction.NOT_MONTHLY_BALANCE_ENOUGH, rsp.getDesc(), rsp.getPrice());
                                break;
                            case 3:
                                showToast(rsp.getErrMsg());
                                break;
                            case 4:
                                showToast(rsp.getErrMsg());
                                break;
                        }
                    }
                }
            }
        });
    }

    private void showChargeTip(BuyAppRsp rsp){
        // When the stored don't-show-again choice is true, the tip is skipped and the call starts
        // directly.
        if(SharedPrefsUtils.getInstance(this).getBoolean("video_pop_not_tip_no_month", false)){
            playVideo();
        } else {
            showAdvanceVideoDialog(getString(R.string.video_call), getString(R.string.order_price_tip), rsp.getDesc(), null, getString(R.string.start_use), null, true, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox state is saved on every toggle, not only when the user presses
                    // start.
                    SharedPrefsUtils.getInstance(MessageActivity.this).putBoolean("video_pop_not_tip_no_month", isChecked);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                    hideAdvanceVideoDialog();
                }
            }, null);
        }
    }

    /**
     * On Wi-Fi the call starts at once; on any other network a confirmation dialog must be
     * accepted first. Both paths send command 200 << 5 (6400) for this watch, then call with the
     * order number stored by startVideo.
     */
    private void playVideo(){
        if(ZmNetUtil.isWifi(this)){
            UserManager.instance().sendCmd(200 << 5, mWatchUserid);
            // The callee id is "dw" plus the watch id when the company equals "FA18", otherwise
            // the bare id; e.g. id 42 gives "dw42" or "42".
            if (WatchManager.instance().getWatch(mWatchUserid).getCompany().equals("FA18")) {
                JCManager.getInstance().call.call("dw" + mWatchUserid, true, UserManager.instance().getmOrderno());
            } else {
                JCManager.getInstance().call.call(mWatchUserid + "", true, UserManager.instance().getmOrderno());
            }
        }else{
            showVideoSimpleDialog(getString(R.string.tips),
                    getString(R.string.cmcc_data_now), getString(R.string.confirm),
                    true, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserManager.instance().sendCmd(200 << 5, mWatchUserid);
                            if (WatchManager.instance().getWatch(mWatchUserid).getCompany().equals("FA18")) {
                                JCManager.getInstance().call.call("dw" + mWatchUserid, true, UserManager.instance().getmOrderno());
                            } else {
                                JCManager.getInstance().call.call(mWatchUserid + "", true, UserManager.instance().getmOrderno());
                            }
                            hideVideoSimpleDialog();
                        }
                    });
        }
    }

    private void startChargeActivityDialog() {
        // The button opens the recharge page and then closes this dialog.
        showVideoSimpleDialog(getString(R.string.video_call), getString(R.string.nomore_coins), getString(R.string.goto_recharge), false, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startRechargeActivity(MessageActivity.this);
                hideVideoSimpleDialog();
            }
        });
    }

    private void startVideoOrderActivity(VideoOrderActivity.OrderAction orderAction, String desc, int price) {
        Intent intent = new Intent(this, VideoOrderActivity.class);
        // The enum travels as a Serializable extra, and the receiving screen gets the id under the
        // key "watchUseId".
        intent.putExtra("OrderAction", orderAction);
        intent.putExtra("desc", desc);
        intent.putExtra("price", price);
        intent.putExtra("watchUseId", mWatchUserid);
        startActivity(intent);
    }
}
