/*
 * Application class that, once per process, uses the current process name to choose between the
 * full startup and a push-only setup. The full startup configures the X5 web kernel, crash
 * handler, HTTP client, image loader, a screen on/off receiver, the LocalSoft store, push, ad and
 * reader SDKs, and toasts. A lifecycle callback counts started activities: when the count falls to
 * zero it marks the app as backgrounded and records the time. The next activity start then calls
 * back2App, which reopens a pending call screen from UserManager data or, after enough idle time,
 * shows the ad screen. Static getters expose the instance, main looper and application context,
 * which are set at the start of onCreate.
 */
package com.evletix.fwatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dhcw.sdk.manager.BDAdvanceConfig;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qq.e.R;
import com.qq.e.comm.managers.GDTADManager;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.alnorix.reader.api.ReadSDK;
import com.evletix.fwatch.activity.AdActivity;
import com.evletix.fwatch.activity.AgoraActivity;
import com.evletix.fwatch.activity.CalledActivity;
import com.evletix.fwatch.activity.SammboActivity;
import com.evletix.fwatch.data.AgoraParam;
import com.evletix.fwatch.data.SammboParam;
import com.evletix.fwatch.receiver.ScreenReceiver;
import com.evletix.fwatch.soft.LocalSoft;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmCrashHandler;
import com.evletix.player.model.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FWApplication extends Application {
    /**
     * These three statics stay null until onCreate assigns them, so callers that run earlier get
     * null.
     */
    private static FWApplication mInstance;
    private static Looper mMainLooper;
    private static Context context;
    public int mFrontActivityCount;

    /**
     * Registered only by initApp, so it exists only in the main process; released in onTerminate.
     */
    private ScreenReceiver mScreenReceiver;

    public static FWApplication getApplication() {
        return mInstance;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Memory cache is 5 * 1024 * 1024 = 5,242,880 bytes, with 3 loader threads at priority
     * NORM_PRIORITY - 2 = 3. LIFO order serves the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.memoryCache(new LruMemoryCache(5 * 1024 * 1024));
        Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(nameGenerator);
        config.diskCacheFileCount(100); //缓存的文件数量
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        // Plain string concatenation, so no separator is inserted between the project dir and
        // "image".
        File cacheDir = new File(PathUtils.getProjectDir() + "image");
        try {
            // The LRU disk cache is capped at 5 MB and 100 files and shares the MD5 name
            // generator. If its constructor throws, the same directory falls back to an unbounded
            // cache, so image loading still has a disk cache.
            config.diskCache(new LruDiskCache(cacheDir, null, nameGenerator, 5 * 1024 * 1024, 100));
        } catch (Exception e) {
            UnlimitedDiskCache diskCache = new UnlimitedDiskCache(cacheDir);
            config.diskCache(diskCache);
        }

        // Verbose loader logging only in debug builds.
        if (Global.isDebug()) {
            config.writeDebugLogs();
        }
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Starts true and changes only through setActive; this class only exposes it.
     */
    private boolean isActive = true;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    private LocalSoft localSoft;

    /**
     * Lazily creates and opens the store with the static context. In the main process initApp has
     * usually created it already; in other processes the first call here opens it.
     */
    public LocalSoft getLocalSoft() {
        if (localSoft == null) {
            localSoft = new LocalSoft(context);
            localSoft.open();
        }
        return localSoft;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Looked up before the statics are set; it only needs this instance.
        String processName = getProcessName(this);
        mInstance = this;
        mMainLooper = getMainLooper();
        context = getApplicationContext();


        // A null name (process list unavailable or pid not found) skips both startup paths.
        if (null != processName) {
            // The main process carries the package name; any other process of the app only sets up
            // push.
            if (processName.equals(getPackageName())) {
                initApp();
            } else {
                initUmengPush();
            }
        }
    }

    private void initApp() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        // Without the stored "aggrement_yinsi" flag (default false), sensitive X5 APIs are
        // disabled before the TBS settings and environment init, so the restriction is in place
        // when those calls run.
        boolean isAgree = SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false);
        if (!isAgree) {
            Log.d("jcyy", "禁止x5");
            QbSdk.disableSensitiveApi();
        }

        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(this, null);

        ZmCrashHandler.getInstance().init(this);

        // Cache time -1L is OkGo's never-expire value; failed requests are retried 3 times.
        OkGo.getInstance().init(this).setCacheTime(-1L).setRetryCount(3);

        initImageLoader(getApplicationContext());
        // 设置media播放使用的临时目录
        Utils.TMP_PATH = Global.TEMP_DIR;
        // 注册开关屏广播
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        // Registered on the application context; the only unregister is in onTerminate.
        context.registerReceiver(mScreenReceiver, filter);
        // Opens the store eagerly so later getLocalSoft calls reuse this instance.
        if (localSoft == null) {
            localSoft = new LocalSoft(context);
            localSoft.open();
        }

        // The main process runs the same push setup as the other processes.
        initUmengPush();

        // Returns early unless the same flag checked above is set.
        initJRTT();

        //区分后台应用与前台应用
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // isRunInBackground is true only after leaveApp ran, so the first start after
                // returning calls back2App, which clears it.
                appCount++;
                if (isRunInBackground) {
                    //是否从后台进入前台
                    back2App(activity);
                    // Coming back to the foreground resets the stored "badgeRailCount" to 0.
                    DataKeeper dataKeeper = DataKeeper.getInstance(FWApplication.this, "badgeRailCount");
                    dataKeeper.putInt("badgeRailCount", 0);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When one activity opens another, Android starts the new one before stopping the
                // old one. Example: A opens B, so B starts (count 2) and then A stops (count 1).
                // In-app navigation therefore never reaches 0; only leaving the app does.
                appCount--;
                if (appCount == 0) {
                    //从前台进入后台
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }


        });

        ToastUtils.init(this);
        ToastUtils.initStyle(new ToastAliPayStyle(this));

    }

    // 返回应用的在前台还是后台
    public boolean isAppOnForeground() {
        // Checks the main process only, since it matches by package name. It returns true only
        // when that process is at IMPORTANCE_FOREGROUND, and false if the list is null or no entry
        // matches.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds this process's entry by pid. Returns null if the list is null or holds no entry with
     * this pid and a non-null name.
     */
    private String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        } else {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                if (runningAppProcessInfo.pid == android.os.Process.myPid() && runningAppProcessInfo.processName != null) {
                    return runningAppProcessInfo.processName;
                }
            }
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mScreenReceiver != null) {
            context.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }


    /**
     * The ACCS channel uses "umeng:" plus the channel's key and the secret from channel metadata.
     * Any exception is only printed, so preInit below still runs.
     */
    private void initUmengPush() {
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + ChannelUtil.getUmengKey(context));
            builder.setAppSecret(ChannelUtil.getChannelDef(this, "UMENG_MESSAGE_SECRET"));
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }


        UMConfigure.preInit(context, ChannelUtil.getUmengKey(context), ChannelUtil.getUmengChannel(context));
        // Full init and device registration run only when UMUtils.isMainProgress reports false.
        if (!UMUtils.isMainProgress(context)) {
            UMConfigure.init(getContext(), UMConfigure.DEVICE_TYPE_PHONE, ChannelUtil.getChannelDef(this, "UMENG_MESSAGE_SECRET"));
            PushAgent umengPush = PushAgent.getInstance(this);
            umengPush.setResourcePackageName("com.elnolin.forwatch");
            umengPush.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.e("umeng", "umengPush.onSuccess, deviceToken=" + s);
                    DataKeeper dataKeeper = DataKeeper.getInstance(context, "device_token");
                    // The device token is kept under "device_token" for other code to read.
                    dataKeeper.putString("device_token", s);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.e("umeng", "umengPush.onFailure, s=" + s + ", s1=" + s1);
                }
            });
        }
    }

    private void initJRTT() {
        // Without consent, no ad or reader SDK is initialised.
        boolean isAgree = SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false);
        if (!isAgree) {
            Log.d("jcyy", "禁止JRTT");
            return;
        }

        TTAdSdk.init(this,
                new TTAdConfig.Builder().appId("YOUR_TT_AD_APP_ID").appName(this.getResources().getString(R.string.app_name)).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).directDownloadNetworkType(4, 5).supportMultiProcess(false).needClearTaskReset().build());
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
        // The reader SDK is set up only outside the channel that ChannelUtil.isALDChannel reports.
        if (!ChannelUtil.isALDChannel()) {
            ReadSDK.init(this, "YOUR_READ_SDK_APP_ID", "YOUR_READ_SDK_APP_KEY", ChannelUtil.getUmengChannel(this));
            ReadSDK.useSdkJRTT();
        }

        //百度LM adsdk初始化

        BDAdvanceConfig.getInstance().setAppName(this.getResources().getString(R.string.app_name));
    }

    /**
     * 处于启动状态的Activity数量
     */
    private int appCount;
    /**
     * 记录应用进入后台还是前台
     */
    private boolean isRunInBackground = false;
    /**
     * Stays 0 until the first leaveApp, and a 0 value blocks the ad branch in back2App.
     */
    private long hideTime;

    /**
     * The branches are checked in order and at most one runs. A pending video_data reopens
     * CalledActivity, video_data2 or video_data3 (JSON) reopens SammboActivity or AgoraActivity,
     * and otherwise the ad may show. A branch is skipped when the started activity is already that
     * screen.
     */
    private void back2App(Activity activity) {
        isRunInBackground = false;

        if (!(activity instanceof CalledActivity) && UserManager.instance().video_data != null) {
            Intent intent = new Intent(activity, CalledActivity.class);
            Activity activity1 = AppManager.instance().currentActivity();
            activity1.startActivity(intent);
        } else if (!(activity instanceof SammboActivity) && UserManager.instance().video_data2 != null) {
            // If the JSON parses to null, nothing is started and the later branches are not tried.
            SammboParam sammboParam = new Gson().fromJson(UserManager.instance().video_data2, SammboParam.class);
            if (sammboParam != null) {
                Intent intent = new Intent(activity, SammboActivity.class);
                intent.putExtra("direction", 2);
                intent.putExtra("room_id", sammboParam.getRoom());
                // Integer.parseInt throws if the room string is not numeric. Type is 2 only for
                // flag 2, else 1.
                intent.putExtra("watch_userid", Integer.parseInt(sammboParam.getRoom()));
                intent.putExtra("type", sammboParam.getFlag() == 2 ? 2 : 1);
                // Call screens are launched from AppManager's current activity rather than the one
                // that just started.
                Activity activity1 = AppManager.instance().currentActivity();
                activity1.startActivity(intent);
            }
        } else if (!(activity instanceof AgoraActivity) && UserManager.instance().video_data3 != null) {
            AgoraParam agoraParam = new Gson().fromJson(UserManager.instance().video_data3, AgoraParam.class);
            if (agoraParam != null) {
                Intent intent = new Intent(activity, AgoraActivity.class);
                intent.putExtra("direction", 2);
                intent.putExtra("room_id", agoraParam.getRoom());
                intent.putExtra("watch_userid", Integer.parseInt(agoraParam.getRoom()));
                intent.putExtra("type", agoraParam.getFlag() == 2 ? 2 : 1);
                Activity activity1 = AppManager.instance().currentActivity();
                activity1.startActivity(intent);
            }
        } else if (!UserManager.instance().getAd_switch() && !SharedPrefsUtils.getInstance(this).getBoolean("ad_switch2", true)
                && hideTime != 0 && ((System.currentTimeMillis() - hideTime) > (UserManager.instance().ad_time * 60 * 1000))
                && ChannelUtil.isSupportAd() && !SharedPrefsUtils.getInstance(FWApplication.this).getBoolean("ad_switch2", true)) {
            Intent intent = new Intent(activity, AdActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * The activity argument is not used; only the flag and the hide timestamp are recorded.
     */
    private void leaveApp(Activity activity) {
        isRunInBackground = true;
        hideTime = System.currentTimeMillis();
    }
}
