package com.evletix.fwatch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaltalor.platform.JaltalorPlatform;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.model.Response;
import com.qq.e.comm.managers.GDTADManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.socialize.PlatformConfig;
import com.alnorix.reader.api.ReadSDK;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.evletix.fwatch.data.api.GetMessageRsp;
import com.evletix.fwatch.data.api.NearDeadlineAppListRsp;
import com.evletix.fwatch.data.api.SigHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.fragment.AccountFragment;
import com.evletix.fwatch.fragment.BaseFragment;
import com.evletix.fwatch.fragment.LoctionFragment;
import com.evletix.fwatch.fragment.TalkFragment;
import com.evletix.fwatch.fragment.WatchFragment2;
import com.evletix.fwatch.proxy.AccountProxy;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.soft.ActionCallbackListener;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.notice.NoticeDbManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.LxCmccUtil;
import com.evletix.fwatch.utils.PermissionsChecker;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.VersionUtil;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.videocall.BRManager;
import com.evletix.fwatch.view.BadgeView;
import com.evletix.fwatch.view.FixedViewPager;
import com.evletix.fwatch.view.LottieTabView;
import com.evletix.fwatch.view.dialog.BaseDialog;
import com.evletix.player.model.Utils;
import com.evletix.player.service.MusicService;
import com.elnolin.forwatch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.grandcentrix.tray.AppPreferences;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import permissions.dispatcher.PermissionUtils;

/**
 * showToast, showSimple2Dialog and hideSimple2Dialog are not declared here and are inherited from
 * the superclass chain. The class is its own click listener for the four bottom tab views.
 */
public class MainActivity extends BaseActivitySoft implements View.OnClickListener {

    /**
     * Log tag for the lifecycle messages only; other log calls in this class pass their own
     * literal tags.
     */
    private static final String TAG = "jcyyy";
    /**
     * 首页
     */
    public static final int TAB_WATCH = 0;
    /**
     * 讯息
     */
    public static final int TAB_TALK = 1;

    /**
     * 位置
     */
    public static final int TAB_LOC = 2;
    /**
     * 我
     */
    public static final int TAB_ACCOUNT = 4;


    public static final int TAB_DEFAULT = TAB_WATCH;

    /**
     * Guards onWindowFocusChanged so the version popup and the first badge refresh run on the
     * first focus gain only. It is cleared before that work starts, so an exception thrown inside
     * the block still does not make it run again.
     */
    private boolean isFirstPopup=true;
    /**
     * 账户相关的红点
     */
    private BadgeView mBadgeOfAccount;
    /**
     * 讯息相关的红点
     */
    private BadgeView mBadgeOfTalk;

    /**
     * 学习相关的红点
     */
    private BadgeView mBadgeOfStudy;

    /**
     * Tab views; every selection path (onClick, checkRadioGroup, initUmengPush) marks one view
     * selected and the rest unselected. They are assigned at the end of initView, so initUmengPush
     * must run after initView.
     */
    private LottieTabView mTabChat;
    private LottieTabView mTabMine;
    private LottieTabView mTabLoc;
    private LottieTabView mTabWatch;

    /**
     * 首页、讯息、位置、我
     */
    private FixedViewPager mViewPager;
    /**
     * Pages by position: 0 home, 1 chat, 2 location (or a second WatchFragment2 while no watch is
     * bound), 3 account. The adapter reads this list directly, and bindWatchStateRefresh swaps
     * slot 2 in place.
     */
    private List<BaseFragment> fragments;
    private TalkFragment talkFragment;
    private WatchFragment2 watchFragment2;
    /**
     * Non-null exactly when slot 2 holds a real LoctionFragment; initView and
     * bindWatchStateRefresh both keep this rule, and bindWatchStateRefresh relies on it to detect
     * a change.
     */
    private LoctionFragment loctionFragment;
    /**
     * initBadgeView reads its unReadCount field directly, so it must be created in initView before
     * any badge refresh runs.
     */
    private AccountFragment accountFragment;
    /**
     * Dot on the home tab; updateUnReadMsgRedPoint toggles it, and a tab_marked value of 1 forces
     * it visible.
     */
    private BadgeView mBadgeOfWatch;

    /**
     * Registered on the application context, so onDestroy must unregister it on that same context;
     * unregistering through the activity would throw.
     */
    private RailOutOrInReceiver mRailOutOrInReceiver;
    /**
     * Registered on the activity context, unlike the fence receiver, and unregistered there in
     * onDestroy.
     */
    private BindVerifyReceiver bindVerifyReceiver;
    /**
     * Holds the notification prompt built in showPushTip; kept in a field so the button listeners
     * can dismiss it.
     */
    private AlertDialog mAlertDialogRail;
    /**
     * Created only when WatchManager reports support; stays null otherwise, which is why onDestroy
     * checks it before release.
     */
    private BRManager brManager;
    /** Counts the app's started screens for the video client; removed again in onDestroy. */
    private Application.ActivityLifecycleCallbacks mForegroundCallbacks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // Must come before setContentView: Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);


        // Called only to create the shared instance early; the returned object is discarded.
        ChatDbOperationManager.getInstance();
        //友盟统计
        initUmeng();
        // initView has to precede initBadgeData, initListener and initUmengPush, because they use
        // the pager, the badge views, accountFragment and the tab views it creates.
        initView();
        initBadgeData();
        initListener();
        initRailReceiver();
        initBindVerifyReceiver();
        // The connection object is unbound again in onDestroy; the binding uses BIND_AUTO_CREATE,
        // so the service is created if it is not running.
        bindCmdSocketService(this);
        uploadFWatchInstall();
        // First run comes after 60 000 ms; the runnable then reposts itself, giving one save per
        // minute until onDestroy removes it.
        handler.postDelayed(runnable, 1000 * 60); //每分钟执行一次runnable.
        initJRTT();
        // Runs after initJRTT, which is where ReadSDK.init may be called when it has not run yet.
        ReadSDK.start();//阅听SDK初始化
        initBR();
        // Runs after initView because it selects a tab and moves the pager from the launch
        // intent's "type" extra.
        initUmengPush();
        // Checks the daily sign-in state last; the server call is async, so its dialog may appear
        // after the rest of the screen.
        showSignTip();

        Log.d(TAG, "onCreate()Finish");
    }


    /**
     * Reads the token that the push register callback stored under the "device_token" preference
     * file and key; if none is stored the empty default is still passed to upload.
     */
    private void upDataDeviceToken() {
        String deviceToken = DataKeeper.getInstance(this, "device_token").getString("device_token", "");
        Log.d("jcyy", "upload devecetoken");
        AccountProxy.upDeviceToken(deviceToken);
    }

    /**
     * BRManager is obtained only for watches that support it; onDestroy releases it when present.
     */
    public void initBR() {
        if (WatchManager.instance().isSupportBR()) {
            brManager = BRManager.instance(this);
        }
    }

    /**
     * Builds the four pages and the pager; badge views are attached to tab views by id here too.
     */
    private void initView() {
        fragments = new ArrayList<>();
        watchFragment2 = new WatchFragment2();
        talkFragment = new TalkFragment();
        fragments.add(watchFragment2); //首页
        fragments.add(talkFragment); //微聊
        // With no watch bound, slot 2 gets a second WatchFragment2 instead of the location page,
        // so the pager still has four pages and positions 0, 1 and 3 keep their meaning.
        if (WatchManager.instance().getCount() == 0) {
            fragments.add(new WatchFragment2());
        } else {
            loctionFragment = new LoctionFragment();
            fragments.add(loctionFragment);
        }
        accountFragment = new AccountFragment();
        fragments.add(accountFragment);
        mViewPager = (FixedViewPager) findViewById(R.id.viewpager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // A limit of 4 with four pages keeps every page attached at once, so switching tabs does
        // not re-create fragments.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(adapter);

        // Type 0 produces a fixed 10 dp dot with no text; the chat badge below uses type 1 so it
        // can show a count.
        mBadgeOfWatch = createBadgeView(R.id.tab_view_watch, 0);
        mBadgeOfTalk = createBadgeView(R.id.tab_view_chat, 1);
        // Returning true consumes every touch on the pager, so swiping never changes the page;
        // only setCurrentItem calls do.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTabWatch = findViewById(R.id.tab_view_watch);
        mTabLoc = findViewById(R.id.tab_view_loc);
        mTabChat = findViewById(R.id.tab_view_chat);
        mTabMine = findViewById(R.id.tab_view_mine);
    }

    /**
     * Restores the page saved under "current_page", defaulting to 0 (home); runs after onCreate,
     * so mViewPager is already set. The tab views' selected state is not touched here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != mViewPager) {
            int current_page = savedInstanceState.getInt("current_page", 0);
            mViewPager.setCurrentItem(current_page);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mViewPager) {
            // Saved under "current_page", the key onRestoreInstanceState reads back.
            outState.putInt("current_page", mViewPager.getCurrentItem());
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        try {
        // On the first focus gain only, the "data" extra is read as a CheckVersionRsp (null if the
        // extra is absent) and handed to VersionUtil.VersionPopup with false; any exception in
        // this block is swallowed.
        if (hasFocus && isFirstPopup) {
            isFirstPopup = false;

                Intent intent = getIntent();

                CheckVersionRsp versionData=null;
                if(intent!=null){
                    versionData=(CheckVersionRsp)  intent.getSerializableExtra("data");
                    VersionUtil versionUtil = new VersionUtil(this);
                    versionUtil.VersionPopup(versionData, false);
                }
                // First badge refresh once the window is visible; the same call also runs from
                // onResume and the receivers.
                initBadgeView();

        }
        } catch (Exception e) {

        }

        // Runs on every focus gain but shows the popup at most once while Global's flag stays set:
        // it needs a non-empty switch value, popup data, and the flag still clear.
        if (hasFocus && !ZmStringUtil.isEmpty(UserManager.instance().isLx_switch()) && UserManager.instance().getLxpopup()!=null && !Global.isHasPopLxWnd()) {
            // Skipped entirely for the ALD and AMD channels.
            if(!ChannelUtil.isALDChannel() && !ChannelUtil.isAMDChannel()) {
                // Returning here leaves the flag clear, so the check repeats on the next focus
                // gain in case a picture URL appears.
                if (ZmStringUtil.isEmpty(UserManager.instance().getLxpopup().getPic_url())) {
                    return;
                }
                // Set before showing, so a second focus event during display does not open another
                // popup.
                Global.setHasPopLxWnd(true);
                LxCmccUtil.showLxPopWnd(MainActivity.this, UserManager.instance().getLxpopup(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click acts only when RECORD_AUDIO is already granted; otherwise
                        // nothing happens and the popup stays open.
                        if (!new PermissionsChecker(MainActivity.this).lacksPermission(
                                android.Manifest.permission.RECORD_AUDIO)) {
                            //启动intent
                            Intent intent = new Intent(MainActivity.this, SearchAppActivity.class);
                            intent.putExtra("showRecord","showRecord");
                            startActivity(intent);
                            LxCmccUtil.hideLxPop();
                        }
                    }
                });
            }
        }
    }

    private void initListener() {
        findViewById(R.id.tab_view_watch).setOnClickListener(this);
        findViewById(R.id.tab_view_loc).setOnClickListener(this);
        findViewById(R.id.tab_view_chat).setOnClickListener(this);
        findViewById(R.id.tab_view_mine).setOnClickListener(this);
    }

    /**
     * Shows any new notices, then loads near-deadline apps asynchronously; success refreshes the
     * badges, while failure is ignored and leaves them as they were.
     */
    public void initBadgeData() {
        NoticePopupActivity.showNewNotices(this);
        WatchManager.instance().loadWatchAppNearDeadline(new ActionCallbackListener<NearDeadlineAppListRsp>() {
            @Override
            public void onSuccess(NearDeadlineAppListRsp data) {
                initBadgeView();

            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });

    }

    /**
     * Recomputes the account dot and may force one tab dot from the server's tab_marked value; the
     * account dot view is created lazily on the first call.
     */
    public void initBadgeView() {
        if (mBadgeOfAccount == null) {
            mBadgeOfAccount = createBadgeView(R.id.tab_view_mine, 0);
        }
        // The account dot shows when any one source has something: a watch app near its deadline,
        // unread items in the account page, or unread notices.
        if (WatchManager.instance().hasNearDeadline()
                || accountFragment.unReadCount > 0
                || NoticeDbManager.instance().getUnreadNoticeNum() > 0) {
            mBadgeOfAccount.setVisibility(View.VISIBLE);
        } else {
            mBadgeOfAccount.setVisibility(View.GONE);
        }

        // tab_marked uses 1 home, 2 chat, 4 account, which differs from the pager indexes (chat is
        // TAB_TALK 1). It only ever shows a dot: e.g. 2 with zero unread chats still makes the
        // chat badge visible, and other values change nothing.
        int tabMarked = UserManager.instance().getTab_marked();
        switch (tabMarked) {
            case 1: //首页
                mBadgeOfWatch.setVisibility(View.VISIBLE);
                break;
            case 2: //讯息
                mBadgeOfTalk.setVisibility(View.VISIBLE);
                break;
            case 4: //我
                mBadgeOfAccount.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 创建红点
     *
     * @param id
     */
    private BadgeView createBadgeView(int id, int type) {
        // Type 0 gives an empty 10 dp square dot with hide-on-null set; any other type keeps the
        // default size so text such as a count fits.
        BadgeView badgeView = new BadgeView(this);
        if (type == 0) {
            int width = AbViewUtil.dip2px(this, 10);
            badgeView.setHideOnNull(true);
            badgeView.setText(null);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView.setBadgeMargin(0, 4, 14, 0);
        } else {
            badgeView.setBadgeMargin(0, 4, 14, 0);
        }
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        // Attaches the badge over the tab view with the given id, so that view must already be in
        // the inflated layout.
        badgeView.setTargetView(findViewById(id));
        return badgeView;
    }

    /**
     * Checks each bound watch in turn and stops at the first one that has a verification message;
     * with no watches it returns false.
     */
    private boolean hasWatchVerifivationMsg(){
        ArrayList<WatchInfoRsp> watchs = WatchManager.instance().getAllWatch();
        boolean result = false;
        for (int i = 0; i <watchs.size() ; i++) {
            result = hasWatchVerifivationMsg(watchs.get(i).getUserId());
            if (result) {
                break;
            }
        }
        return result;
    }


    /**
     * True when the chat database counts at least one verification message for this watch id.
     */
    private boolean hasWatchVerifivationMsg(Integer watchId) {
        return ChatDbOperationManager.getInstance().getVerifivationMsgCountById(watchId) > 0;
    }


    /**
     * Sends the install statistic once per preference store: the "IsFWatchInstall" flag is written
     * right after the request call, then the local soft component is opened.
     */
    private void uploadFWatchInstall() {
        DataKeeper dataKeeper = SharedPrefsUtils.getInstance(this);
        boolean IsFWatchInstall = dataKeeper.getBoolean("IsFWatchInstall", false);
        if (!IsFWatchInstall) {
            SoftProxy.reqAppStat("A1000", "Fwatch", 1);
            dataKeeper.putBoolean("IsFWatchInstall", true);
            FWApplication.getApplication().getLocalSoft().open();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the chat count is fresh whenever the screen becomes visible
        // again.
        updateUnReadMsgCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Badges first, then the two one-shot jumps; either jump may start another screen on top
        // of this one.
        initBadgeView();

        checkUmengJump();
        checkVipJump();
    }

    /**
     * Counts above 99 are shown as the text "99+", e.g. 120 gives "99+", while 5 is set as a
     * count; the chat page is then asked to refresh its own badge.
     */
    public void updateUnReadMsgCount() {
        int currentAllUnreadMsgCount = ChatDbOperationManager.getInstance().getCurrentAllUnreadMsgCount();
        if (currentAllUnreadMsgCount > 99) {
            mBadgeOfTalk.setText("99+");
        } else {
            mBadgeOfTalk.setBadgeCount(currentAllUnreadMsgCount);
        }
        talkFragment.updateBadge();
    }

    /**
     * Lets other code toggle the home dot directly; a dot forced by tab_marked 1 is hidden here
     * too until the next initBadgeView.
     */
    public void updateUnReadMsgRedPoint(boolean hasMsg) {
        mBadgeOfWatch.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // The tab comes from an int "type" extra, but a non-empty String "type" overrides it;
            // Bundle.getString returns the default for a non-String value. E.g. a String "4" gives
            // tab 4, while an int 1 with no String gives 1. A non-numeric String makes
            // Integer.valueOf throw NumberFormatException.
            int tabMarked = intent.getIntExtra("type", 0);
            Bundle bundle = intent.getExtras();
            if (bundle != null && !ZmStringUtil.isEmpty(bundle.getString("type", ""))) {
                String WatchUserId = bundle.getString("type", "0");
                tabMarked = Integer.valueOf(WatchUserId);
            }
            checkRadioGroup(tabMarked);
        }
        super.onNewIntent(intent);
        // checkUmengJump in onResume reads watch_userid and push_mode from getIntent().
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Stops the minute timer first so no timestamp is written after teardown starts.
        handler.removeCallbacks(runnable);
        try {
            FileDownloader.getImpl().pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connection field is assigned at declaration and never reassigned here, so this
        // branch always runs; the service reference held by UserManager is cleared with it.
        if (mConnCmdSrv2 != null) {
            unbindService(mConnCmdSrv2);
            UserManager.instance().setCmdSocketService2(null);
        }
        Log.i(TAG, "onDestroy2");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels whatever notification this app posted with id 102.
        if (manager != null)
            manager.cancel(102);

        // Each receiver is unregistered on the context it was registered with, and the field is
        // nulled so it is not unregistered twice.
        if (bindVerifyReceiver != null) {
            unregisterReceiver(bindVerifyReceiver);
            bindVerifyReceiver = null;
        }

        if (mRailOutOrInReceiver != null) {
            getApplicationContext().unregisterReceiver(mRailOutOrInReceiver);
            mRailOutOrInReceiver = null;
        }
        stopMusicPalyer();
        LxCmccUtil.hideLxPop();
        JaltalorPlatform.release();
        if (brManager != null) {
            brManager.release();
        }
        // Removes the start/stop counter so the Application no longer holds this activity's
        // callback object.
        if (mForegroundCallbacks != null) {
            FWApplication.getApplication().unregisterActivityLifecycleCallbacks(mForegroundCallbacks);
        }
        super.onDestroy();
    }

    /**
     * 离开应用，停止音乐播放
     */
    private void stopMusicPalyer() {
        // Stops the music service, then deletes the player's temporary directory tree; deletion
        // errors are printed and ignored.
        Intent intent = new Intent(this, MusicService.class);
        stopService(intent);
        // 清空临时文件
        try {
            ZmFileUtil.RecursionDeleteFile(new File(Utils.TMP_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch moves the pager without animation to the matching TAB_ constant and then sets
     * the four tab views so exactly one is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_view_mine:
                mViewPager.setCurrentItem(TAB_ACCOUNT, false);
                mTabWatch.unSelected();
                mTabChat.unSelected();
                mTabLoc.unSelected();
                mTabMine.selected();

                break;
            case R.id.tab_view_loc:

                mViewPager.setCurrentItem(TAB_LOC, false);
                mTabWatch.unSelected();
                mTabChat.unSelected();
                mTabLoc.selected();
                mTabMine.unSelected();
                break;
            case R.id.tab_view_chat:
                mViewPager.setCurrentItem(TAB_TALK, false);
                mTabWatch.unSelected();
                mTabChat.selected();
                mTabLoc.unSelected();
                mTabMine.unSelected();
                break;
            case R.id.tab_view_watch:

                mViewPager.setCurrentItem(TAB_WATCH, false);
                mTabWatch.selected();
                mTabChat.unSelected();
                mTabLoc.unSelected();
                mTabMine.unSelected();
                break;
        }

    }


    /**
     * Inner class reading the outer fragments list on every call, so changes to the list show
     * after notifyDataSetChanged.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Zero before initView has built the list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages from the list;
         * bindWatchStateRefresh needs this for its slot 2 swap to appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


    @Override
    public void onBackPressed() {
        try {
            // Back sends the whole task to the background instead of finishing, so this activity,
            // its timer and its service binding stay alive; exceptions are ignored.
            moveTaskToBack(true);
        } catch (Exception e) {

        }

    }


    /**
     * 注册一个广播-接收service通知的接口
     */
    private void initRailReceiver() {
        // The high priority matters because sendOutOrInRailBrodcast uses an ordered broadcast,
        // which is delivered to receivers in priority order.
        mRailOutOrInReceiver = new RailOutOrInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fwatch.ACTION_LOCATION_RAIL_OUT_IN");
        intentFilter.setPriority(999);//优先级别，搞高一点，优先执行
        getApplicationContext().registerReceiver(mRailOutOrInReceiver, intentFilter);
    }


    /**
     * 注册一个广播-关联验证的接口
     */
    private void initBindVerifyReceiver() {
        // Listens for "Fwatch.ACTION_BIND"; the receiver refreshes badges only on success.
        bindVerifyReceiver = new BindVerifyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fwatch.ACTION_BIND");
        registerReceiver(bindVerifyReceiver, intentFilter);
    }

    private class BindVerifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra counts as false, so such a broadcast is ignored.
            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                initBadgeView();
            }
        }
    }

    public class RailOutOrInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes badges for every matching broadcast; the watch id extra is not read.
            initBadgeView();
        }
    }


    /**
     * 保存退出时间
     */
    private void saveDestoryTime() {
        // Key is the user id followed by "backdateTime", e.g. user 123 gives "123backdateTime";
        // the value is TimeUtil's current time, overwritten every minute.
        AppPreferences appPreferences = new AppPreferences(this);
        String key = UserManager.instance().getUserId() + "backdateTime";
        appPreferences.put(key, TimeUtil.getCurrentTime());
    }

    /**
     * Created with the no-argument constructor while fields initialize on the main thread, so
     * posted work runs on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            saveDestoryTime();
            // Reposting from inside run keeps the chain going; removeCallbacks in onDestroy breaks
            // it.
            handler.postDelayed(this, 60000);
        }
    };


    //运动通知处理，让它跳转到特定页面
    private void checkUmengJump() {

        // Runs on every resume and acts only when both "watch_userid" and "push_mode" are
        // non-zero.
        Intent intent = getIntent();

        int new_watch_id = 0;
        int push_mode = 0;
        if (intent != null) {
            new_watch_id = getIntent().getIntExtra("watch_userid", 0);
            push_mode = getIntent().getIntExtra("push_mode", 0);
        }


        if (new_watch_id != 0 && push_mode != 0) {
            // Resets push_mode in the activity's own intent so the next resume does not open the
            // same screen again; this happens even for modes that start nothing.
            getIntent().putExtra("push_mode", 0);
            Intent intent2 = new Intent();
            intent2.putExtra("watchUserId", new_watch_id);
            // The watch id is set under both key spellings for the target screens.
            intent2.putExtra("watch_userid", new_watch_id);

            WatchInfoRsp watch = WatchManager.instance().getWatch(new_watch_id);
            boolean isNewHealth = false;
            // A null watch counts as the older kind. E.g. new_capability 0x10000001 masked with
            // 0x10000000 gives 0x10000000, so sport and temperature pushes open HealthActivity
            // instead of the older screens.
            if (watch != null && (watch.getNew_capability() & 0x10000000) == 0x10000000) {
                isNewHealth = true;
            }

            switch (push_mode) {
                case 1003://运动
                    if (!isNewHealth) {
                        intent2.setClass(this, WalkActivity.class);
                    } else {
                        intent2.setClass(this, HealthActivity.class);
                        intent2.putExtra("page", 1);
                    }
                    break;
                case 1004://提醒
                    intent2.setClass(this, HabitGoodActivity.class);
                    break;

                case 1005://认证
                    intent2.setClass(this, VerificationActivity.class);
                    intent2.putExtra("user_id", new_watch_id);
                    break;

                case 1006://体温
                    if (!isNewHealth) {
                        intent2.setClass(this, TemperatureActivity.class);
                    } else {
                        intent2.setClass(this, HealthActivity.class);
                    }
                    break;

                case 1007://健康
                    intent2.setClass(this, HealthActivity.class);
                    break;

                case 1008://消息
                    intent2.setClass(this, MessageActivity.class);
                    break;

                case 1009://钱包
                    intent2.setClass(this, WalletActivity.class);
                    break;
                default:
                    // Unknown modes leave intent2 null, so nothing is started.
                    intent2 = null;
                    break;
            }

            if (intent2 != null) {
                startActivity(intent2);
            }


        }
    }


    private void initUmengPush() {

        showPushTip();

        // getExtras returns null when the launch intent has no extras, which leaves the default
        // page and tab state untouched.
        Bundle bundle = getIntent().getExtras();

        //友盟跳转
        if (bundle != null) {
            int tabMarked = 0;
            try {
                try {
                    // A missing or non-numeric "type" string leaves tabMarked at 0, because the
                    // inner catch swallows the parse error, so such intents open the home page.
                    tabMarked = Integer.parseInt(bundle.getString("type", "0"));
                } catch (Exception e) {

                }

                switch (tabMarked) {
                    case 0: //首页
                        mTabWatch.selected();
                        mTabChat.unSelected();
                        mTabLoc.unSelected();
                        mTabMine.unSelected();

                        break;
                    case 1: //讯息
                        mTabWatch.unSelected();
                        mTabChat.selected();
                        mTabLoc.unSelected();
                        mTabMine.unSelected();

                        break;
                    case 2: //位置
                        mTabWatch.unSelected();
                        mTabChat.unSelected();
                        mTabLoc.unSelected();
                        mTabMine.unSelected();

                        break;
                    case 4: //我
                        mTabWatch.unSelected();
                        mTabChat.unSelected();
                        mTabLoc.unSelected();
                        mTabMine.selected();
                        break;

                }
                // The pager moves to the parsed number even when no tab case matched.
                mViewPager.setCurrentItem(tabMarked, false);
            } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
            }
        }
    }

    private void showPushTip() {
        boolean permissionEnabled = false;
        // Overlay permission exists only from API 23; on older versions it counts as granted.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionEnabled = Settings.canDrawOverlays(this);
        } else {
            permissionEnabled = true;
        }
        boolean push_tip = SharedPrefsUtils.getInstance(this).getBoolean("push_tip", false);
        boolean enable = NotificationManagerCompat.from(this).areNotificationsEnabled() && permissionEnabled;
        // Skips the prompt when the user chose not to be asked again ("push_tip") or when
        // notifications and overlay are both allowed; in either case only the in-app card message
        // is shown.
        if (push_tip || enable) {
            InAppMessageManager.getInstance(this).showCardMessage(
                    this,
                    getResources().getString(R.string.main_tab_watch),
                    new IUmengInAppMsgCloseCallback() {
                        @Override
                        public void onClose() {

                        }
                    }
            );
            return;
        }
        mAlertDialogRail = new AlertDialog.Builder(this).create();
        // The window content is replaced after show(), because the dialog installs its own layout
        // while it is first shown.
        mAlertDialogRail.show();
        mAlertDialogRail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = mAlertDialogRail.getWindow();
        window.setContentView(R.layout.dialog_rail_prompt);
        View btnCancle = window.findViewById(R.id.cancel);
        View btnCancleNoTip = window.findViewById(R.id.cancel_no_tip);
        View btnOk = window.findViewById(R.id.open);
        // Plain cancel closes the prompt for now; it returns on the next onCreate because
        // "push_tip" stays unset.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogRail.dismiss();
                InAppMessageManager.getInstance(MainActivity.this).showCardMessage(
                        MainActivity.this,
                        getResources().getString(R.string.main_tab_watch),
                        new IUmengInAppMsgCloseCallback() {
                            @Override
                            public void onClose() {

                            }
                        }
                );
            }
        });

        btnCancleNoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "push_tip" true makes the check at the top of this method skip the
                // prompt from then on.
                SharedPrefsUtils.getInstance(MainActivity.this).putBoolean("push_tip", true);
                mAlertDialogRail.dismiss();
                InAppMessageManager.getInstance(MainActivity.this).showCardMessage(
                        MainActivity.this,
                        getResources().getString(R.string.main_tab_watch),
                        new IUmengInAppMsgCloseCallback() {
                            @Override
                            public void onClose() {

                            }
                        }
                );
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens this app's system details page so the user can enable notifications;
                    // the prompt stays open behind it.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 签到提示
     */
    private void showSignTip() {
        DataKeeper dataKeeper = SharedPrefsUtils.getInstance(this);
        // "sign_daily" defaults to true, so the tip is on unless that preference was stored as
        // false.
        boolean tipEnabled = dataKeeper.getBoolean("sign_daily", true);
        if (!tipEnabled) {
            return;
        }

        // One key per period from TimeUtil.getExpireTime, so the tip can appear again once the key
        // changes.
        final String key = "sign_" + TimeUtil.getExpireTime(System.currentTimeMillis());
        boolean isFirstEntit = SharedPrefsUtils.getInstance(this).getBoolean(key, false);
        if (isFirstEntit) {
            return;
        }

        YYAPPProxy.sigHistory(new BaseCallBack<SigHistoryRsp>(SigHistoryRsp.class) {
            @Override
            public void onSuccess(Response<SigHistoryRsp> response) {
                SigHistoryRsp rsp = response.body();
                // The key is written only when the server answers with a positive result and not
                // signed in yet; a failed request or an already-signed day leaves it unset, so the
                // check repeats on the next launch.
                if (rsp != null && rsp.getResult() > 0 && !rsp.is_sig()) {
                    SharedPrefsUtils.getInstance(MainActivity.this).putBoolean(key, true);
                    new BaseDialog.Builder<>(MainActivity.this)
                            .setContentView(R.layout.dialog_sign_tip)
                            .setAnimStyle(R.style.ScaleAnimStyle)
                            .setOnClickListener(R.id.close, (dialog, view) -> {
                                dialog.dismiss();
                            })
                            .setOnClickListener(R.id.next, (dialog, view) -> {
                                startActivity(new Intent(MainActivity.this, DailySignActivity.class));
                                dialog.dismiss();
                            }).show();
                }
            }
        });
    }

    /**
     * The callbacks only log; the binder is not kept, and the binding's job is to create the
     * service and keep it bound while this activity lives.
     */
    private ServiceConnection mConnCmdSrv2 = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("NewCmd", "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("NewCmd", "onServiceConnected");
        }
    };

    /**
     * 绑定CmdSocketService
     */
    public void bindCmdSocketService(Context context) {
        // Binds through the given context; any exception is swallowed, so a failed bind goes
        // unnoticed here.
        try {
            Intent bindIntent = new Intent(context, CmdSocketService.class);
            context.bindService(bindIntent, mConnCmdSrv2, BIND_AUTO_CREATE);
        } catch (Exception e) {

        }

    }

    public void requestBasePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // "PERMISSION_CHECK" defaults to true and is cleared when the user presses cancel in the
        // rationale dialog, after which this method never asks again.
        DataKeeper dataKeeper = SharedPrefsUtils.getInstance(this);
        boolean push_tip = dataKeeper.getBoolean("PERMISSION_CHECK", true);
        if (!push_tip) {
            return;
        }

        int write = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int read = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int state = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);


        // Any one of the three permissions missing shows the rationale dialog; its next button
        // requests all three with request code 5.
        if (write != PackageManager.PERMISSION_GRANTED ||
                read != PackageManager.PERMISSION_GRANTED ||
                state != PackageManager.PERMISSION_GRANTED) {

            showSimple2Dialog(getResources().getString(R.string.permission_tip),
                    "我们需要您提供读写本地存储的权限，以便于我们为您下载最新的应用版本；\n" +
                            "我们需要您提供读写手机信息的权限，以便于我们为您提供个性化的内容推荐。\n" +
                            "请放心，我们将严格遵守隐私政策。",
                    null, R.string.next, R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            android.Manifest.permission.READ_PHONE_STATE,}, 5);
                            hideSimple2Dialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPrefsUtils.getInstance(MainActivity.this).putBoolean("PERMISSION_CHECK", false);
                            hideSimple2Dialog();
                        }
                    });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 5 matches requestBasePermission. Each denied entry shows a toast, so two
            // denials show two toasts; an empty result array leaves granted true and does nothing.
            case 5: {
                boolean granted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        showToast(R.string.security_exception2);
                    }
                }
                // When something was denied and the library reports no rationale should be shown
                // for these permissions, the app details settings page is opened so the user can
                // grant them there.
                if (!granted && !PermissionUtils.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , android.Manifest.permission.READ_PHONE_STATE
                )) {
                    //不再询问,跳转到系统设置页面
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void checkRadioGroup(int mode) {
        Log.d("jcyy", "跳转到" + mode);
        // Same tab visuals as onClick, keyed by tab number; an unmatched number keeps the current
        // visuals but still moves the pager below.
        switch (mode) {

            case 0://首页
                mTabWatch.selected();
                mTabChat.unSelected();
                mTabLoc.unSelected();
                mTabMine.unSelected();
                break;
            case 1://微聊
                mTabWatch.unSelected();
                mTabChat.selected();
                mTabLoc.unSelected();
                mTabMine.unSelected();
                break;
            case 2://位置
                mTabWatch.unSelected();
                mTabChat.unSelected();
                mTabLoc.unSelected();
                mTabMine.unSelected();
                break;
            case 4://我的
                mTabWatch.unSelected();
                mTabChat.unSelected();
                mTabLoc.unSelected();
                mTabMine.selected();
                break;
        }

        mViewPager.setCurrentItem(mode, false);
    }

    private void initJRTT() {

        // Each SDK is initialized only if its own check says it has not been yet, so re-creating
        // this activity does not initialize them twice.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(FWApplication.getApplication(), "YOUR_GDT_APP_ID");
        }
        if (!TTAdSdk.isInitSuccess()) {
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId("YOUR_TT_APP_ID")
                    .appName(getResources().getString(com.qq.e.R.string.app_name))
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许在通知栏中展示sdk下载时的通知
                    .allowShowPageWhenScreenLock(true) //是否允许锁屏时用户下载合适的Apk，并在锁屏时弹出dialog提示用户安装
                    .directDownloadNetworkType(4, 5)
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .needClearTaskReset()
                    .build();
            TTAdSdk.init(FWApplication.getApplication(), config);
        }
        // The reader too, as the Application does once agreed (start() follows)
        if (!ChannelUtil.isALDChannel() && com.alnorix.reader.utils.GlobalData.getWorkExecutor() == null) {
            ReadSDK.init(FWApplication.getApplication(), "YOUR_READ_SDK_APP_ID", "YOUR_READ_SDK_APP_KEY", ChannelUtil.getUmengChannel(this));
            ReadSDK.useSdkJRTT();
        }
    }


    private void checkVipJump() {

        // One-shot flag: it is cleared after the VIP page starts, so later resumes do not open it
        // again.
        if (UserManager.instance().vip_jump) {
            WebViewActivity.startVipActivity(this);
            UserManager.instance().vip_jump = false;
        }
    }

    //region 微信小程序拉起
    private void startWX(String userid,String path){
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(this, ChannelUtil.getChannelDef(this, "WAPP_ID"));
        // 初始化一个WXLaunchMiniProgramReq.Req:
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userid; // 填小程序原始id
        req.path =path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页

        //小程序类型
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // 调用api接口发送data
        api.sendReq(req);

    }
    //endregion


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code REQUEST_BIND_WATCH is forwarded to the first page, but only when it is a WatchFragment2.
        if (requestCode == WatchFragment2.REQUEST_BIND_WATCH) {
            if (fragments != null && fragments.size() > 0 && fragments.get(0) instanceof WatchFragment2) {

                BaseFragment baseFragment = fragments.get(0);
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The superclass still receives every result, including the one forwarded above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initUmeng() {
        // Analytics must be configured before the push agent registers; the channel config
        // supplies the message secret.
        UMConfigure.init(FWApplication.getContext(), UMConfigure.DEVICE_TYPE_PHONE, ChannelUtil.getChannelDef(this, "UMENG_MESSAGE_SECRET"));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PushAgent umengPush = PushAgent.getInstance(this);
        umengPush.setResourcePackageName("com.elnolin.forwatch");
        // On success the token is saved under the "device_token" file and key first, then
        // uploaded; upDataDeviceToken reads it back from there. Failures are only logged.
        umengPush.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("umeng", "umengPush.onSuccess");

                DataKeeper dataKeeper = DataKeeper.getInstance(MainActivity.this, "device_token");
                dataKeeper.putString("device_token", s);
                upDataDeviceToken();
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("umeng", "umengPush.onFailure, s=" + s + ", s1=" + s1);
            }
        });


        // Vendor push channels are registered only in the main process.
        if (UMUtils.isMainProgress(FWApplication.getContext())) {
            VivoRegister.register(this);
            MiPushRegistar.register(FWApplication.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            HuaWeiRegister.register(FWApplication.getApplication());
            OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        }
        umengPush.setMessageHandler(new UmengMessageHandler() {

            // Runs for each arriving notification; only messages carrying "watch_userid" are
            // handled before the default notification is built.
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("watch_userid_lbs", "有通知送达");
                Map extra = msg.extra;
                if (extra != null) {
                    String watchUserId = (String) extra.get("watch_userid");
                    if (watchUserId != null) {
                        String pushMode = (String) extra.get("push_mode");
                        Log.i("watch_userid_lbs", "watch_userid = " + watchUserId + " push_mode = " + pushMode);
                        // Mode "1" sends the fence broadcast and marks this watch in the
                        // "attention_badge" preferences; mode "2" does nothing extra.
                        if (pushMode.equals("1")) {
                            sendOutOrInRailBrodcast(Integer.valueOf(watchUserId));
                            Log.i("watch_userid_lbs", "发送围栏进出广播");
                            DataKeeper dataKeeper = DataKeeper.getInstance(MainActivity.this, "attention_badge");
                            dataKeeper.putBoolean(watchUserId, true);
                        } else if (pushMode.equals("2")) {
                        } else if (pushMode.equals("1008") && WatchManager.instance().wachMessageCallback instanceof MessageActivity
                                && ((MessageActivity) WatchManager.instance().wachMessageCallback).getWatchUserid() == Integer.parseInt(watchUserId)) {
                            // 这块手表的消息中心开着：新消息显示在那里
                            DevManageProxy.getMessage(Integer.valueOf(watchUserId), 0, new BaseCallBack<GetMessageRsp>(GetMessageRsp.class) {
                                @Override
                                public void onSuccess(Response<GetMessageRsp> response) {
                                    if (response.body() != null && response.body().getResult() > 0) {
                                        WatchManager.instance().wachMessageCallback.onNewMessage(response.body());
                                    }
                                }
                            });
                        }
                        // Every message with a watch id, whatever its mode, adds one to the stored
                        // launcher count, e.g. 3 becomes 4, which is applied to the launcher icon.
                        DataKeeper dataKeeper = DataKeeper.getInstance(MainActivity.this, "badgeRailCount");
                        int y = dataKeeper.getInt("badgeRailCount", 0);
                        y++;
                        dataKeeper.putInt("badgeRailCount", y);
                        ShortcutBadger.applyNotification(context, null, y);
                        ShortcutBadger.applyCount(context, y);
                    }
                }

                return super.getNotification(context, msg);
            }
        });
        //微信
        PlatformConfig.setWeixin(ChannelUtil.getChannelDef(this, "WAPP_ID"), ChannelUtil.getChannelDef(this, "WAPI_KEY"));
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        // Comparing the current process name with the package name limits the calling client and
        // its foreground tracking to the main process.
        if (TextUtils.equals(com.zenrimex.cloud.sample.Toos.Utils.getCurProcessName(this), getPackageName())) {
            JCManager.getInstance().initialize(this);
            setupCheckForeground();
        }
        JaltalorPlatform.init(FWApplication.getApplication());
        // The map SDK is initialized before its coordinate type is set.
        SDKInitializer.initialize(FWApplication.getApplication());
        //设置百度地图SDK使用的坐标类型（BD09LL或GCJ02）
        SDKInitializer.setCoordType(CoordType.GCJ02);

        FileDownloader.init(FWApplication.getApplication());

        // These defaults apply to SmartRefreshLayout instances created after this point.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(context).setColorSchemeResources(R.color.titlebg));


        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new ClassicsFooter(context).setDrawableSize(20);
        });
    }


    private void setupCheckForeground() {
        // The counter starts from 0 here; since this runs in onCreate before this activity's own
        // onStart, that start is counted too.
        FWApplication.getApplication().mFrontActivityCount = 0;
        mForegroundCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 step marks the client as foreground; later starts just add to
                // the count.
                if (FWApplication.getApplication().mFrontActivityCount == 0) {
                    JCManager.getInstance().client.setForeground(true);
                }
                FWApplication.getApplication().mFrontActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the 1 to 0 step marks it background. E.g. A started (1), B started (2), A
                // stopped (1), B stopped (0, background).
                FWApplication.getApplication().mFrontActivityCount--;
                if (FWApplication.getApplication().mFrontActivityCount == 0) {
                    JCManager.getInstance().client.setForeground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        };
        FWApplication.getApplication().registerActivityLifecycleCallbacks(mForegroundCallbacks);
    }

    private void sendOutOrInRailBrodcast(Integer watch_user_id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("watchUserIdFromServiceRail", watch_user_id);
        broadcastIntent.setAction("fwatch.ACTION_LOCATION_RAIL_OUT_IN");
        // An ordered broadcast with no required permission, carrying the watch id;
        // RailOutOrInReceiver gets it at priority 999.
        sendOrderedBroadcast(broadcastIntent, null);
    }

    public void bindWatchStateRefresh() {
        Log.d(TAG, "bindWatchStateRefresh()...");
        handler.postDelayed(() -> {
            if (WatchManager.instance().getCount() > 0) {
                if (loctionFragment == null) {
                    loctionFragment = new LoctionFragment();
                    fragments.set(TAB_LOC, loctionFragment);
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            } else {
                if (loctionFragment != null) {
                    loctionFragment = null;
                    fragments.set(TAB_LOC, new WatchFragment2());
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }, 100L);
    }

    public WatchFragment2 getWatchFragment() {
        return watchFragment2;
    }

}
