/*
 * Lets the user turn one watch's stranger-call firewall on or off, and keeps a toggle in step with
 * its state. On creation it gets the watch user id from saved state or the launching intent. It
 * then sets the toggle from a locally cached flag, asks the server for the current flag, and
 * registers a receiver for command broadcasts. Confirming a toggle either sends a socket command
 * straight away (watch version 107 or higher) or sets the flag on the server and then sends a sync
 * command. The isRequest flag is shared by the toggle listener, the network callbacks and the
 * receiver: it blocks further toggles while a command is pending, and it is cleared when a reply
 * broadcast arrives or the request fails.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetFireWallRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.elnolin.forwatch.R;

/**
 * 
 * 类说明：拦截陌生人来电设置
 *
 * ToggleButton:
 * open: checked
 * colse：unchecked
 */
public class WatchStrangerActivity extends BaseActivity {

    /**
     * Registered on the application context in initCMDReceiver and unregistered in onDestroy.
     */
    private CMDReceiver mCmdReceiver;

    /**
     * Switch that shows the firewall flag. rollBackToggle returns it to its previous position
     * whenever a change is cancelled or fails.
     */
    private ToggleButton btnSlide;

    /**
     * True while a socket command is waiting for its reply broadcast. While it is set, any flip of
     * the toggle is reverted and a toast is shown instead of a dialog.
     */
    private boolean isRequest  = false;

    /**
     * Id of the watch being configured. It is the target of every request and the suffix of the
     * cached-flag key, and it stays 0 when no source supplies it.
     */
    private int       mWatchUserid;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-state value is read first. When an intent is present, its watchUserId extra
        // then takes precedence.
        initData(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }

        // initView reads the cached flag with mWatchUserid, so the id must be set first. initData
        // then starts the server fetch, which may change the toggle set here.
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
        // The bundle is null on first launch. Bundle.getInt returns 0 when the key is missing.
        if (savedInstanceState != null) {
            mWatchUserid = savedInstanceState.getInt("watch_userId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same "watch_userId" key that initData(Bundle) reads, so the id survives
        // recreation of the activity.
        outState.putInt("watch_userId", mWatchUserid);

        super.onSaveInstanceState(outState);
    }

    private void initView() {
        setTitleBar(R.string.Intercept_stranger_calls);
        btnSlide = (ToggleButton) findViewById(R.id.btn_slide);

        // Preferences are named "u" plus the logged-in mobile, and the key is "fireWall" plus the
        // watch id, so watch 42 uses "fireWall42". The default of false leaves the toggle off
        // until a cached or server value says otherwise.
        if (DataKeeper.getInstance(this, "u" + UserManager.instance().getMobile()).getBoolean(
            "fireWall" + mWatchUserid, false)) {
            btnSlide.setToggleOn();
        }

        // Every path that abandons the user's flip calls rollBackToggle, so the switch never shows
        // a state that was not applied.
        btnSlide.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!isRequest) {
                    if (on) {
                        // Turning on asks for confirmation first. The positive button applies the
                        // change; the negative button closes the dialog and reverts the toggle.
                        showSimple2Dialog(R.string.firewall_title_on, R.string.firewall_content_on, null, R.string.open_on,
                            R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 手表版本 107 及以上直接下发开启命令，否则通过服务器设置
                                    if (WatchManager.instance().getWatch(mWatchUserid).getVersion() >= 107) {
                                        // Direct path: the command goes over the socket, a
                                        // progress dialog is shown and isRequest is set.
                                        // CMDReceiver clears both when the reply broadcast for
                                        // this command arrives.
                                        UserManager.instance().sendCmd(CmdSocketService.FIREWALL_CMD_OPEN, mWatchUserid);
                                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                                            showProgressDialog(true);
                                        }
                                        isRequest = true;
                                    } else {
                                        // Server path: FirewallListener handles the reply and sets
                                        // isRequest only after the server accepts the change.
                                        WatchContactsFirewall(true);
                                    }
                                    hideSimple2Dialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideSimple2Dialog();
                                    btnSlide.rollBackToggle();
                                }
                            });
                    } else {
                        // Same flow as the enable branch, using the close command and false.
                        showSimple2Dialog(R.string.firewall_title_off, R.string.firewall_content_off, null,
                            R.string.ok, R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 手表版本 107 及以上直接下发关闭命令，否则通过服务器设置
                                    if (WatchManager.instance().getWatch(mWatchUserid).getVersion() >= 107) {
                                        UserManager.instance().sendCmd(CmdSocketService.FIREWALL_CMD_CLOSE, mWatchUserid);
                                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                                            showProgressDialog(true);
                                        }
                                        isRequest = true;
                                    } else {
                                        WatchContactsFirewall(false);
                                    }
                                    hideSimple2Dialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideSimple2Dialog();
                                    btnSlide.rollBackToggle();
                                }
                            });
                    }
                } else {
                    // A command is still pending, so the flip is undone and the user is told to
                    // wait.
                    btnSlide.rollBackToggle();
                    showToast(R.string.is_request);
                }
            }
        });
    }

    private void initData() {
        GetWatchContactsFirewall();
    }

    /**
     * 获取设备防火墙状态
     */
    private void GetWatchContactsFirewall() {
        // Fetches the flag for this watch, passing 1 as the second argument as setFireWall does.
        // onStart opens the progress dialog and onFinish closes it.
        SoftProxy.getFireWall(mWatchUserid, 1, new BaseCallBack<GetFireWallRsp>(GetFireWallRsp.class) {

            @Override
            public void onStart(Request<GetFireWallRsp, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(Response<GetFireWallRsp> response) {
                GetFireWallRsp rsp = response.body();
                // A result above 0 counts as success. The toggle follows switch_flag, and the
                // value is cached so the next visit shows it before the network answers.
                if (rsp != null && rsp.getResult() > 0) {
                    if (rsp.getSwitch_flag()) {
                        btnSlide.setToggleOn();
                    } else {
                        btnSlide.setToggleOff();
                    }
                    DataKeeper.getInstance(WatchStrangerActivity.this, "u" + UserManager.instance().getMobile())
                        .putBoolean("fireWall" + mWatchUserid, rsp.getSwitch_flag());
                } else {
                    // A null body or a result of 0 or less shows the raw values; with a null body
                    // the toast reads "[resutl=null, msg=null]".
                    Integer result = rsp != null ? rsp.getResult() : null;
                    String msg = rsp != null ? rsp.getErrMsg() : null;

                    String extraMsg = "[resutl=" + result + ", msg=" + msg + "]";
                    showToast(extraMsg);
                }
            }

            @Override
            public void onError(Response<GetFireWallRsp> response) {
                super.onError(response);
                // On a network error the toggle keeps its cached position.
                showToast(R.string.get_firewall_fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the dialog from onStart is always closed.
                hideProgressDialog();
            }


        });
    }

    /**
     * 开启和关闭设备通讯录防火墙
     * @param enable
     */
    private void WatchContactsFirewall(final boolean enable) {
        // Used for watches below version 107. The listener keeps enable so that its failure toast
        // can name the direction.
        SoftProxy.setFireWall(mWatchUserid, 1, enable, new FirewallListener(BaseRsp.class, enable));
    }

    private void WatchContactsFirewallNew(final boolean enable, int watchId) {
        // Records a change the watch has already confirmed on the server. It passes no callback,
        // so the outcome is not observed.
        SoftProxy.setFireWall(watchId, 1, enable, null);
    }


    //网络监听
    private class FirewallListener extends BaseCallBack<BaseRsp> {

        /**
         * Direction of the requested change. It is used only to build the error toast.
         */
        private boolean enable;

        public FirewallListener(Class<BaseRsp> clazz, boolean enable) {
            super(clazz);
            this.enable = enable;
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            if (WatchStrangerActivity.this instanceof BaseActivity) {
                ((BaseActivity) WatchStrangerActivity.this).showProgressDialog(true);
            }
            super.onStart(request);
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {

            BaseRsp rsp = response.body();
            // Once the server holds the new flag, the FIREWALL_CMD sync is sent. isRequest is set
            // so the progress dialog stays open until CMDReceiver gets the sync reply.
            if (rsp != null && rsp.getResult() > 0) {
                isRequest = true;
                UserManager.instance().sendCmd(CmdSocketService.FIREWALL_CMD, mWatchUserid);
            } else {
                // A rejected request closes the dialog, reverts the toggle and frees new requests.
                // The server's message is shown only when a body exists.
                if (WatchStrangerActivity.this instanceof BaseActivity) {
                    ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                }
                btnSlide.rollBackToggle();
                isRequest = false;
                if(rsp != null)
                {
                    showToast(rsp.getErrMsg());
                }
            }
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            btnSlide.rollBackToggle();
            isRequest = false;
            if (WatchStrangerActivity.this instanceof BaseActivity) {
                ((BaseActivity) WatchStrangerActivity.this).showToast(((enable ? getResources()
                                                                                   .getString(R.string.open)
                                                                           : getResources()
                                                                                   .getString(R.string.off)) + getResources()
                                                                                                                    .getString(R.string.fail)));
                ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
            }
            super.onError(response);
        }




    }

    /**
     * 初始化监听cmd命令广播
     */
    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is handled. From Android 13 (TIRAMISU) a registration must state its
        // export flag, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        filter.addAction("fwatch.ACTION_CMD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(mCmdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(mCmdReceiver, filter);
        }
    }

    /**
     * 
     * 类说明：监听cmd命令广播
     *
     */
    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras take the defaults given here. result defaults to 1, which matches
            // none of the open/close branches, so such a broadcast changes nothing there.
            final boolean reportSuccesful = intent.getBooleanExtra("successed", false);
            final int watchId = intent.getIntExtra("watch_userid", 0);
            final boolean isBack = intent.getBooleanExtra("isBack", false);
            int result;
            int cmd_id = intent.getIntExtra("cmd", 0);
            result = intent.getIntExtra("result", 1);
            switch (cmd_id) {
                // 2816: 开启防火墙, 3072: 关闭防火墙
                case CmdSocketService.FIREWALL_CMD_OPEN:
                case CmdSocketService.FIREWALL_CMD_CLOSE: {
                    // A reply with result 2 means the command succeeded. The flag is cached and
                    // pushed to the server for the watchId taken from the broadcast, not
                    // mWatchUserid, and the toggle keeps its new position.
                    if (result == 2 && isBack) {
                        isRequest = false;
                        if (cmd_id == CmdSocketService.FIREWALL_CMD_OPEN) {
                            showToast(R.string.watch_fire_wall_open);
                            DataKeeper.getInstance(WatchStrangerActivity.this, "u" + UserManager.instance().getMobile())
                                .putBoolean("fireWall" + watchId, true);
                            WatchContactsFirewallNew(true, watchId);
                        } else {
                            showToast(R.string.watch_fire_wall_close);
                            DataKeeper.getInstance(WatchStrangerActivity.this, "u" + UserManager.instance().getMobile())
                                .putBoolean("fireWall" + watchId, false);
                            WatchContactsFirewallNew(false, watchId);
                        }
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                    } else if (isBack && result == 0) {
                        isRequest = false;
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                        showToast(R.string.watch_outline);
                        btnSlide.rollBackToggle();
                    } else if (isBack && result == 3) {
                        isRequest = false;
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                        showToast(R.string.watch_fire_wall_faild_watch);
                        btnSlide.rollBackToggle();
                    } else if (result == 4) {
                        isRequest = false;
                        showToast(R.string.cmd_time_out);
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                        btnSlide.rollBackToggle();
                    }
                    break;
                }
                // 8: 同步请求
                case CmdSocketService.FIREWALL_CMD:
                    // A successful sync reply only closes the dialog. The toggle already matches
                    // the flag the server accepted.
                    if (isBack && reportSuccesful) {
                        isRequest = false;
                        showToast(R.string.firewall_sync_success);
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                    } else if (!reportSuccesful && isBack && result == 0) {
                        isRequest = false;
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                        showToast(R.string.watch_outline);
                        btnSlide.rollBackToggle();
                    } else if (!reportSuccesful) {
                        isRequest = false;
                        if (WatchStrangerActivity.this instanceof BaseActivity) {
                            ((BaseActivity) WatchStrangerActivity.this).hideProgressDialog();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCmdReceiver != null) {
            // Unregistering matters because the receiver is held by the application context, which
            // outlives this screen and would keep delivering broadcasts to it.
            getApplicationContext().unregisterReceiver(mCmdReceiver);
        }
    }
    @Override
    protected int getLayoutId() {
        // Layout resource for this screen, returned to BaseActivity.
        return R.layout.activity_intercept_stranger_call;
    }

}
