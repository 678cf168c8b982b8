/*
 * Runs the launch screen: a version check, then a stored-login attempt, and an optional
 * full-screen splash ad, then opens LoginActivity or MainActivity once both the login side and the
 * ad side are done. initData checks external storage and calls UpdateManager.checkVersion. Its
 * onCheckVersion callback stores the reply and calls startup, which runs login. The fields
 * isLogging, adMode and isWaitToJump form a meeting point: login callbacks jump only when adMode
 * is AD_END or AD_NOT_SUPPORT, and ad callbacks jump only when isLogging is false, so whichever
 * side finishes last calls startNextActivity. The stored ad_type picks which of two ad SDKs
 * supplies the ad.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lzy.okgo.model.Response;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.fragment.SplashFragment;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UpdateManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.LxCmccUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

public class SplashActivity extends BaseActivity implements SplashFragment.StartupListener, UpdateManager.OnCheckVersionListener {
    protected static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Milliseconds passed to loadSplashAd as the load timeout; it is public and static, so a
     * change applies to every later load.
     */
    public static int bakTime = 4000;

    /**
     * States of the splash ad; of these, only AD_END and AD_NOT_SUPPORT let the login callbacks
     * jump.
     */
    public final static int AD_NOT_START = 0;
    public final static int AD_LOADING = 1;
    public final static int AD_END = 2;
    public final static int AD_NOT_SUPPORT = 3;

    // WAIT_LOGIN or WAIT_MAIN: where to go once login and the ad are done
    private int isWaitToJump;
    // one of the AD_* states
    private int adMode;

    /**
     * Version check result, forwarded to the next activity as the "data" extra; null until
     * onCheckVersion runs.
     */
    private CheckVersionRsp checkData;

    /**
     * Integer taken from the launching intent's "type" extra, or 0; forwarded to the next activity
     * as a string extra of the same name.
     */
    private int type = 0;

    /**
     * isWaitToJump starts at 0, which is WAIT_LOGIN, until a login callback sets it.
     */
    public static final int WAIT_LOGIN = 0;
    public static final int WAIT_MAIN = 1;
    /**
     * True from the start (the version check comes first) until the login side is done: the login
     * request's success or error callback, or no stored login. While it is set, ad callbacks do
     * not jump.
     */
    private boolean isLogging = true;

    /**
     * Container for the ad's view, looked up by playSplashAd and fetchSplashAD.
     */
    ViewGroup mSplashContainer;

    private SplashAD splashAD;

    private ImageView mPrevDotImage;

    /**
     * Set to false in initView; while false, the version check leads on to the ad and to login,
     * and the first Back press is consumed.
     */
    private boolean mIsFirstStartup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Started again from the launcher while the task already runs: just close this instance
        if (!isTaskRoot()) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The "type" extra must be a decimal string: "3" gives type 3, while an empty or missing
        // value leaves 0.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (!ZmStringUtil.isEmpty(bundle.getString("type", ""))) {
                    type = Integer.valueOf(bundle.getString("type", "0"));
                }
            }
        }
        // Each of these stored switches, and the channel check, set AD_NOT_SUPPORT. The default of
        // true for ad_switch0 and ad_switch2 keeps ads off until a stored false, and the agreement
        // flag must be stored as true.
        if (SharedPrefsUtils.getInstance(SplashActivity.this).getBoolean("ad_switch0", true)) {
            adMode = AD_NOT_SUPPORT;
        }
        if (!ChannelUtil.isSupportAd()) {
            adMode = AD_NOT_SUPPORT;
        }

        if (SharedPrefsUtils.getInstance(SplashActivity.this).getBoolean("ad_switch2", true)) {
            adMode = AD_NOT_SUPPORT;
        }

        if (!SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false)) {
            adMode = AD_NOT_SUPPORT;
        }

        setContentView(R.layout.activity_splash);
        Global.setContext(getApplicationContext());
        initView();

        // A SecurityException from the storage or version step shows a toast; any other exception
        // is only logged and printed.
        try {
            initData();
        } catch (SecurityException e) {
            Log.i("jcyy", "\uff01SecurityException");
            showToast(R.string.security_exception);
        } catch (Exception ex) {
            Log.i("jcyy", "\uff01Exception");
            ex.printStackTrace();
        }
    }

    private void initView() {
        int oldVersionCode = SharedPrefsUtils.getInstance(getApplicationContext()).getInt("versionCode", 0);
        int newVersionCode = EvleTixUtil.getVersionCode(this);
        // Takes the non-first-startup path and resets adMode to AD_NOT_SUPPORT, so the login
        // callbacks may jump unless playSplashAd or fetchSplashAD later moves it to AD_LOADING.
        mIsFirstStartup = false;
        adMode = AD_NOT_SUPPORT;
        findViewById(R.id.no_first_startup).setVisibility(View.GONE);
        findViewById(R.id.first_startup).setVisibility(View.VISIBLE);
    }

    /**
     * @throws Exception
     */
    private void initData() throws Exception {
        Log.i("jcyy", "initData");
        SharedPrefsUtils.getInstance(SplashActivity.this);

        // Without mounted external storage, a dialog offers only Quit, and neither the version
        // check nor login runs, so no jump happens.
        if (!judgeSdcardAvailable()) {
            return;
        }

        chechVersion();
    }

    /**
     * Starts the version check, whose onCheckVersion callback drives login, then picks the ad
     * source; exceptions from checkVersion are swallowed so the ad step still runs.
     */
    public void chechVersion() {
        try {
            new UpdateManager().checkVersion(SplashActivity.this);
        } catch (Exception e) {
        }


        boolean ad_Switch = SharedPrefsUtils.getInstance(SplashActivity.this).getBoolean("ad_switch0", true);
        Log.d("jcyy", "ad_Switch:" + ad_Switch);
        // Ads run only when ad_switch0 is stored as false. ad_type 1, the default, uses the
        // TTAdSdk splash and 0 uses SplashAD; any other value shows no ad and leaves adMode at
        // AD_NOT_SUPPORT.
        if (!mIsFirstStartup) {
            if (!ad_Switch) {
                int ad_type = SharedPrefsUtils.getInstance(this).getInt("ad_type", 1);
                switch (ad_type) {
                    case 1:
                        playSplashAd();
                        break;
                    case 0:
                        fetchSplashAD();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && !mIsFirstStartup) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; otherwise the reminder dialog is
     * shown first.
     */
    private boolean judgeSdcardAvailable() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showSdcardNotAvailable();
            return false;
        }
        return true;
    }

    private void showSdcardNotAvailable() {
        // No dialog is built for a finishing activity; the dialog has only a Quit button, which
        // dismisses it and finishes the activity.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView dialogTitle = new TextView(this);
            dialogTitle.setGravity(Gravity.CENTER);
            dialogTitle.setText(R.string.kindly_reminder);
            dialogTitle.setTextSize(20);
            dialogTitle.setPadding(0, 2, 0, 2);
            builder.setMessage(R.string.sdcard_not_available_start_app);
            builder.setCustomTitle(dialogTitle);
            builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Opens LoginActivity for WAIT_LOGIN and MainActivity for WAIT_MAIN. It forwards the version
     * result, type as a string, and the push_mode and watch_userid int extras, which default to 0.
     * Finishing removes the splash from the back stack.
     */
    private void startNextActivity() {
        Intent intent = new Intent(SplashActivity.this, isWaitToJump == WAIT_LOGIN ?
                LoginActivity.class : MainActivity.class);
        intent.putExtra("data", checkData);
        intent.putExtra("type", Integer.toString(type));
        if (getIntent() != null) {
            intent.putExtra("push_mode", getIntent().getIntExtra("push_mode", 0));
            intent.putExtra("watch_userid", getIntent().getIntExtra("watch_userid", 0));
        }
        Log.d("jcyy", "startNextActivity");
        startActivity(intent);
        finish();
    }

    /**
     * Returns early when the login reply's lx_switch is empty or the channel is ALD or AMD;
     * otherwise it initializes LxCmccUtil with that value and activates it through SoftProxy.
     */
    private void initCMCC_SDK(LoginRsp rsp) {
        String lx_switch = rsp.isLx_switch();
        if (ZmStringUtil.isEmpty(lx_switch)) {
            return;
        }
        if (ChannelUtil.isALDChannel()) {
            return;
        }
        if (ChannelUtil.isAMDChannel()) {
            return;
        }
        LxCmccUtil.initSDK(getApplicationContext(), lx_switch);
        SoftProxy.activationLxCmccSDK(0, null);

    }

    /**
     * @throws Exception
     */
    private void login() throws Exception {
        // Settles the login side: with stored credentials it sends a request and settles in its
        // callbacks, and without them it settles at once on WAIT_LOGIN. Every path clears
        // isLogging before it checks adMode.
        UserManager userManager = UserManager.instance();
        if (userManager.hasLogined()) {
            Log.d("jcyy", "\u53d1\u8d77\u767b\u5f55");
            String nickname = userManager.getUsername();
            String password = userManager.getPassword();
            // Stays true until a login callback runs, so any ad callback firing in the meantime
            // sets AD_END but does not jump.
            isLogging = true;
            DevManageProxy.login(nickname, password, new DevHttpListener<Object>(LoginRsp.class, true) {
                @Override
                public void onDevSuccesss(BaseRsp data) {
                    Log.d("jcyy", "\u767b\u5f55\u6210\u529f");
                    isLogging = false;
                    LoginRsp resp = (LoginRsp) data;
                    // A reply counts as success only with result above 0 and a non-empty AES seed
                    // in UserManager. For example, result 0 with errMsg "x" shows the login-fail
                    // text followed by "[x]" and heads for LoginActivity.
                    if (resp == null || resp.getResult().intValue() <= 0 || ZmStringUtil.isEmpty(UserManager.instance().getAesSeed())) {
                        String errorMsg = null;
                        if (resp != null) {
                            errorMsg = resp.getErrMsg();
                        }
                        if (!ZmStringUtil.isEmpty(errorMsg)) {
                            showToast(getResources().getString(R.string.login_fail) + "[" + errorMsg + "]");
                        } else {
                            showToast(getResources().getString(R.string.login_fail));
                        }
                        isWaitToJump = WAIT_LOGIN;
                        if (adMode == AD_END || adMode == AD_NOT_SUPPORT) {
                            startNextActivity();
                        }
                        super.onDevSuccesss(data);
                        return;
                    }
                    // User data and bound watches are stored before WAIT_MAIN is chosen, so they
                    // are in place before startNextActivity can run.
                    UserManager.instance().setData(resp).save();
                    WatchManager.instance().addAllWatch(resp.getBind_list(), true);

                    initCMCC_SDK(resp);

                    isWaitToJump = WAIT_MAIN;
                    // If the ad is still AD_LOADING, nothing happens here; later, for example,
                    // onAdTimeOver sets AD_END, sees isLogging false and opens MainActivity.
                    if (adMode == AD_END || adMode == AD_NOT_SUPPORT) {
                        startNextActivity();
                    }
                    super.onDevSuccesss(data);
                }

                @Override
                public void onError(Response<Object> response) {
                    // Request errors clear isLogging first, so an ad callback that comes later can
                    // still jump to LoginActivity.
                    isLogging = false;
                    super.onError(response);
                    showToast(R.string.login_fail);
                    isWaitToJump = WAIT_LOGIN;
                    if (adMode == AD_END || adMode == AD_NOT_SUPPORT) {
                        startNextActivity();
                    }
                }
            });
        } else {
            isLogging = false;
            isWaitToJump = WAIT_LOGIN;
            if (adMode == AD_END || adMode == AD_NOT_SUPPORT) {
                startNextActivity();
            }
        }
    }

    @Override
    public void startup() {
        try {
            login();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckVersion(CheckVersionRsp data) {
        // Stores the version reply before login starts, so it is set by the time startNextActivity
        // forwards it.
        checkData = data;
        if (!mIsFirstStartup) {
            startup();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent replaces type only when it carries a non-empty "type" extra; otherwise the
        // earlier value stays.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (!ZmStringUtil.isEmpty(bundle.getString("type", ""))) {
                    type = Integer.valueOf(bundle.getString("type", "0"));
                }
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Repeats the channel, ad_switch2 and agreement checks, marks AD_LOADING and loads a TTAdSdk
     * splash with bakTime as the timeout. Each end of the ad (error, timeout, null ad, no view,
     * skip or time over) sets AD_END and jumps only once login has finished.
     */
    private void playSplashAd() {
        if (!ChannelUtil.isSupportAd()) {
            return;
        }
        if (SharedPrefsUtils.getInstance(SplashActivity.this).getBoolean("ad_switch2", true)) {
            return;
        }
        if (!SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false)) {
            return;
        }
        adMode = AD_LOADING;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        // Asks for a 1080x1920 image.
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_CSJ_SPLASH_CODE_ID").setImageAcceptedSize(1080, 1920).build();
        RelativeLayout group = findViewById(R.id.splash_ad);
        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                adMode = AD_END;
                if (isLogging) {
                    return;
                }
                startNextActivity();
            }

            @Override
            public void onTimeout() {
                adMode = AD_END;
                if (isLogging) {
                    return;
                }
                startNextActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A missing ad marks the ad done; it jumps only if login has already finished,
                // otherwise the jump is left to the login callbacks.
                if (ttSplashAd == null) {
                    adMode = AD_END;
                    if (!isLogging) {
                        startNextActivity();
                    }
                    return;
                }
                // The ad area is shown only once an ad has loaded.
                group.setVisibility(View.VISIBLE);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        adMode = AD_END;
                        if (isLogging) {
                            return;
                        }
                        startNextActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        adMode = AD_END;
                        if (isLogging) {
                            return;
                        }
                        startNextActivity();
                    }
                });
                View view = ttSplashAd.getSplashView();
                // With no view, no container or a finishing activity, the ad counts as ended at
                // once.
                if (view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    adMode = AD_END;
                    if (isLogging) {
                        return;
                    }
                    startNextActivity();
                }
                // 4: ad that downloads an app
                if (ttSplashAd.getInteractionType() == 4) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Limits the download toast to the first progress report this listener
                        // receives.
                        boolean hasShow = false;

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            showToast("下载完成...");

                        }

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            }
        }, bakTime);
        // The vip view leaves the ad early: it always sets vip_jump, and it jumps only if login
        // has finished.
        View vipView = findViewById(R.id.vip);
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.instance().vip_jump = true;
                Log.d("jcyy", "vip click" + isLogging);
                if (isLogging) {
                    return;
                }
                startNextActivity();
            }
        });

    }

    /**
     * Same checks as playSplashAd, then shows a SplashAD in the container. The vip view stays
     * hidden until onADLoaded, and onADDismissed or onNoAD end the ad as the other SDK's callbacks
     * do.
     */
    private void fetchSplashAD() {
        if (!ChannelUtil.isSupportAd()) {
            return;
        }
        if (SharedPrefsUtils.getInstance(SplashActivity.this).getBoolean("ad_switch2", true)) {
            return;
        }
        if (!SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false)) {
            return;
        }
        adMode = AD_LOADING;
        RelativeLayout splashAdLayout = findViewById(R.id.splash_ad);
        splashAdLayout.setVisibility(View.VISIBLE);
        mSplashContainer = findViewById(R.id.splash_container);
        final View vipView = findViewById(R.id.vip);
        vipView.setVisibility(View.GONE);
        splashAD = new SplashAD(this, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                adMode = AD_END;
                if (isLogging) {
                    return;
                }
                startNextActivity();
            }

            @Override
            public void onNoAD(AdError error) {
                adMode = AD_END;
                if (isLogging) {
                    return;
                }
                startNextActivity();
            }

            @Override
            public void onADLoaded(long l) {
                vipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {

            }
        });
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.instance().vip_jump = true;
                if (isLogging) {
                    return;
                }
                startNextActivity();

            }
        });
        // fetchAndShowIn both loads and shows, so the listener and the vip handler are set before
        // this call.
        splashAD.fetchAndShowIn(mSplashContainer);
    }
}
