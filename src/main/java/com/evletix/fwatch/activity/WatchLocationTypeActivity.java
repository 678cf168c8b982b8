/*
 * Shows and changes a watch's location settings: a switch for the location mode and a single
 * choice among four upload intervals of 5, 15, 30 and 60 minutes. On creation it loads both
 * current values from the server through LbsProxy and reflects them in the switch and checkboxes.
 * User changes go straight to the server, and on failure the widget is set back to the last known
 * state. The watch id comes from the launching intent or saved state and keys every request. A
 * broadcast receiver listens for command replies about the interval so it can close the progress
 * dialog.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetLocModeRsp;
import com.evletix.fwatch.data.api.LocationRateRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchLocationTypeActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton toggleButton;
    /**
     * Watch id sent with every LbsProxy call; it is 0 if neither the intent nor the saved state
     * supplied one.
     */
    private int mWatchUserid;
    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;
    private CheckBox check4;

    /**
     * Index into times of the interval last confirmed by the server; used to roll the checkboxes
     * back when a change fails. It stays 0 until a load or a set succeeds.
     */
    private int lastTimePosition;
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Upload intervals in minutes; index i matches checkBoxes entry i and row linear(i+1), so the
     * order must stay in step with the layout.
     */
    private Integer[] times = {5, 15, 30, 60};
    private CMDReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }
        initView();
        initData();
        initCMDReceiver();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        // Without a saved bundle the id is left as it is; getInt returns 0 when the key is
        // missing.
        if(savedInstanceState != null) {
            mWatchUserid = savedInstanceState.getInt("watch_userId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("watch_userId", mWatchUserid);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        setTitleBar(R.string.location_type);
        findViewById(R.id.linear1).setOnClickListener(this);
        findViewById(R.id.linear2).setOnClickListener(this);
        findViewById(R.id.linear3).setOnClickListener(this);
        findViewById(R.id.linear4).setOnClickListener(this);
        check1 = (CheckBox) findViewById(R.id.check1);
        check2 = (CheckBox) findViewById(R.id.check2);
        check3 = (CheckBox) findViewById(R.id.check3);
        check4 = (CheckBox) findViewById(R.id.check4);
        checkBoxes.add(check1);
        checkBoxes.add(check2);
        checkBoxes.add(check3);
        checkBoxes.add(check4);
        toggleButton = (ToggleButton) findViewById(R.id.toggle);
        // The mask test keeps the mode row visible only when the value-4 flag is set, e.g.
        // capability 6 (110) keeps it and capability 3 (011) hides it; a null capability also
        // hides it.
        Integer capability = WatchManager.instance().getWatch(mWatchUserid).getCapability();
        // hide the location mode switch when the watch lacks capability bit 4
        if (capability != null) {
            if ((capability & 4) != 4) {
                findViewById(com.evletix.player.R.id.relative).setVisibility(View.GONE);
            }
        }else{
            findViewById(com.evletix.player.R.id.relative).setVisibility(View.GONE);
        }
        // Each flip of the switch sends a request at once: off sends mode 0 and on sends mode 1.
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!on) {
                    setLocationMode(0);
                } else {
                    setLocationMode(1);
                }
            }
        });
    }

    /**
     * Starts both loads; their progress dialogs and callbacks run independently.
     */
    private void initData() {
        getLocationModeData();
        getLocationRate();
    }


    /**
     * 获取定位模式
     */
    private void getLocationModeData() {
        LbsProxy.getLocMode(mWatchUserid, new BaseCallBack<GetLocModeRsp>(GetLocModeRsp.class) {

            @Override
            public void onSuccess(Response<GetLocModeRsp> response) {
                GetLocModeRsp rsp = response.body();
                // A result of 0 is shown as mode off, a result of 1 shows the mode the server
                // returned, and any other result leaves the switch as it is.
                if (rsp != null && rsp.getResult() != null) {
                    if (rsp.getResult() == 0) {
                        setLocationModeUI(0);
                    } else if (rsp.getResult() == 1) {
                        setLocationModeUI(rsp.getMod());
                    }
                } else {
                    showToast(R.string.get_location_mode_fail);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<GetLocModeRsp> response) {
                super.onError(response);
                showToast(R.string.get_location_mode_fail);
                // On a network error the switch falls back to off.
                setLocationModeUI(0);
            }

            @Override
            public void onStart(Request<GetLocModeRsp, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }
        });
    }

    /**
     * Values other than 0 and 1 leave the switch unchanged.
     */
    private void setLocationModeUI(int mod) {
        switch (mod) {
            case 0:// GPS SWITCH OFF
                toggleButton.setToggleOff();
                break;

            case 1:// GPS SWITCH ON
                toggleButton.setToggleOn();
                break;
        }
    }


    private void setLocationMode(final int mod) {
        LbsProxy.setLocMode(mWatchUserid, mod, new BaseCallBack<BaseRsp>(BaseRsp.class) {

            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp.getResult() == 1) {
                    showToast(R.string.set_location_mode_success);
                } else if (rsp.getResult() == 0) {
                    showToast(R.string.set_location_mode_fail);
                    if (mod == 1) {// GPS SWITCH ON
                        setLocationModeUI(0);

                    } else if (mod == 0) {// GPS SWITCH OFF
                        setLocationModeUI(1);
                    }

                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                super.onFinish();
            }

            @Override
            public void onStart(Request<BaseRsp, ? extends Request> request) {
                showProgressDialog();
                super.onStart(request);
            }

            @Override
            public void onError(Response<BaseRsp> response) {
                super.onError(response);
                showToast(R.string.set_location_mode_fail);
                if (mod == 1) {// GPS SWITCH ON
                    setLocationModeUI(0);

                } else if (mod == 0) {// GPS SWITCH OFF
                    setLocationModeUI(1);
                }
            }
        });
    }


    /**
     * 获取上传频率
     */
    void getLocationRate() {
        LbsProxy.getLocationRate(mWatchUserid, new BaseCallBack<LocationRateRsp>(LocationRateRsp.class){
            @Override
            public void onSuccess(Response<LocationRateRsp> response) {
                LocationRateRsp rsp = response.body();
                if (rsp.getResult() == 1) {
                    // The returned minutes are matched against times, e.g. 30 checks the third box
                    // and sets lastTimePosition to 2; a value not in the table checks nothing and
                    // leaves lastTimePosition as it was.
                    int min = rsp.getLoc_rate();
                    for (int i = 0; i < times.length; i++) {
                        if (min == times[i]) {
                            setChecked(i);
                            // 保存当前上传频率的位置
                            lastTimePosition = i;
                        }
                    }
                } else if (rsp.getResult() == 0) {
                    showToast(R.string.get_location_rate_fail);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                super.onFinish();
            }

            @Override
            public void onStart(Request<LocationRateRsp, ? extends Request> request) {
                showProgressDialog();
                super.onStart(request);
            }

            @Override
            public void onError(Response<LocationRateRsp> response) {
                super.onError(response);
                showToast(R.string.get_location_rate_fail);
            }
        });
    }


    /**
     * 设置上传频率
     */
    private void setLocationRate(final int timePosition) {
        // Converts the tapped index to minutes, e.g. index 1 becomes 15.
        final int locationRate = times[timePosition];
        LbsProxy.setLocationRate(mWatchUserid, locationRate, new BaseCallBack<BaseRsp>(BaseRsp.class){

            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp.getResult() == 1) {
                    showToast(R.string.set_location_rate_success);
                    // After the server accepts the change, a LOCATION_RATE command is sent for
                    // this watch; its reply is handled in CMDReceiver.
                    UserManager.instance().sendCmd(CmdSocketService.LOCATION_RATE, mWatchUserid);//发送已改变频率指令
                    // The new index becomes the rollback point only after the server confirms it.
                    lastTimePosition = timePosition;
                    // Hands the new interval in minutes back to the calling activity under "pinlv"
                    // with result code 1.
                    WatchLocationTypeActivity.this.setResult(1, new Intent().putExtra("pinlv", locationRate));
                } else if (rsp.getResult() == 0) {
                    showToast(R.string.set_location_rate_fail);
                    // The box the user tapped is already checked, so this restores the last
                    // confirmed choice.
                    setChecked(lastTimePosition);
                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                super.onFinish();
            }

            @Override
            public void onStart(Request<BaseRsp, ? extends Request> request) {
                showProgressDialog();
                super.onStart(request);
            }

            @Override
            public void onError(Response<BaseRsp> response) {
                super.onError(response);
                showToast(R.string.set_location_rate_fail);
                setChecked(lastTimePosition);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear1:
                setChecked(0);
                setLocationRate(0);
                break;

            case R.id.linear2:
                setChecked(1);
                setLocationRate(1);
                break;

            case R.id.linear3:
                setChecked(2);
                setLocationRate(2);
                break;

            case R.id.linear4:
                setChecked(3);
                setLocationRate(3);
                break;
        }
    }

    /**
     * Keeps exactly one box checked, like a radio group; a position outside 0..3 unchecks all
     * four.
     */
    private void setChecked(int position) {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (i == position) {
                checkBoxes.get(i).setChecked(true);
            } else {
                checkBoxes.get(i).setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration in initCMDReceiver; clearing the field keeps a second
            // call from unregistering twice.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    //注册cmd广播
    private void initCMDReceiver(){
        receiver = new CMDReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach the receiver; it is registered in onCreate and
        // removed in onDestroy.
        intentFilter.addAction("fwatch.ACTION_CMD");
        registerReceiver(receiver, intentFilter);
    }

    public class CMDReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to false and to cmd 0, so a broadcast without them changes
            // nothing here.
            boolean successed = intent.getBooleanExtra("successed", false);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int cmd = intent.getIntExtra("cmd", 0);
            switch (cmd) {
                case CmdSocketService.LOCATION_RATE://设置pinlv
                    // A successful reply from the watch closes the dialog and confirms the sync; a
                    // failure closes it silently; success without isBack leaves the dialog open.
                    if (successed && isBack) {
                        hideProgressDialog();
                        showToast(R.string.pinlv_sync_succ);
                    } else if(!successed) {
                        hideProgressDialog();
                    }
                    break;
            }
        }
    }
}
