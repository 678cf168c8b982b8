/*
 * Static entry point of the reader SDK. The host calls init with its project, client and channel
 * IDs, which stores them, sets up GlobalData and the manager pool, and installs an exception
 * listener. Then start launches background managers, show, getMainUI and showSplash expose the UI,
 * and exit tears down roughly in reverse. init, start, show, showSplash and exit catch every
 * Throwable and pass it to SafeUtil, while the flag setters and getMainUI do not.
 */
package com.alnorix.reader.api;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.daemon.DaemonManager;
import com.alnorix.reader.base.dbg.DebugManager;
import com.alnorix.reader.base.hb.HeartBeatManager;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.ui.dbg.AdLocVerifyReceiver;
import com.alnorix.reader.ui.main.ReaderMainFragment_;
import com.alnorix.reader.ui.read.ReadActivity_;
import com.alnorix.reader.ui.splash.SplashActivity;
import com.alnorix.reader.ui.splash.SplashActivity_;
import com.alnorix.reader.utils.ConfigData;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.DBGHelper;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.reader.utils.helper.SystemCapability;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import java.util.Map;

public class ReadSDK {
    private static final String COMP = "api";
    private static final String MOD = "main";

    static {
        // Runs once at class load, before any init, so the Logger settings are in place before the
        // first log call.
        Logger.CFG_OUT = false;
        Logger.CFG_TAG = "UU_READER";
        Logger.CFG_LOG_FILE = "/sdcard/uu_reader/log.txt";
    }

    public static void init(Context ctx, String projID, String clientID, String channel) {
        init(ctx, projID, clientID, channel, null);
    }

    /**
     * Saving parameters and initialising GlobalData come before the managers are created. The
     * exception listener is installed after initMgr, so the DebugManager it looks up is already in
     * the pool.
     */
    public static void init(Context ctx, String projID, String clientID, String channel,
                            Map<String, String> deviceInfo) {
        try {
            dumpStaticInfo();

            saveParams(ctx, projID, clientID, channel);
            initBase(ctx, deviceInfo);
            initMgr();
            DBGHelper.setAccount(projID, clientID);
            initLifeDatas();

            SafeUtil.setListener((e, level) -> {
                // level 2 marks an uncaught exception
                boolean uncatch = (level == 2);
                Logger.logW(COMP, MOD, "occur {} exception : {}", (uncatch ? "uncatch" : "catch"), e.getMessage());

                ManagerPool.get(DebugManager.class).reportException(e, uncatch);
            });
            AdLocVerifyReceiver.register();
        } catch (Throwable t) {
            // Any failure, Errors included, is reported and swallowed, so a failed init can leave
            // the SDK partly set up with no sign to the caller.
            SafeUtil.reportException(t);
        }
    }

    public static void exit() {
        try {
            AdLocVerifyReceiver.unregister();
            exitMgr();
            ImageFetcher.exit();
            GlobalData.exit();
        } catch (Throwable t) {
            SafeUtil.reportException(t);
        }
    }


    public static void useSdkMOB() {
        GlobalData.addUseSdk(AdSdk.MOB);

        // Besides registering the MOB ad SDK, this also switches on automatic privacy granting.
        ConfigData.autoGrantPrivacy = true;
    }
    public static void useSdkJRTT() {
        GlobalData.addUseSdk(AdSdk.JRTT);
    }

    public static void debug() {
        GlobalData.enableDebugMode();
    }

    public static void enableSoloMode() {
        ConfigData.enableSoloMode();
    }


    /**
     * Expects init to have filled ManagerPool. A failed storage check only logs a warning and
     * never stops the managers from starting.
     */
    public static void start() {
        try {
            checkPermission();

            ManagerPool.get(UtilFuncManager.class).start();
            ManagerPool.get(HeartBeatManager.class).start();
            ManagerPool.get(DaemonManager.class).start();
            ManagerPool.get(DebugManager.class).start();
        } catch (Throwable t) {
            SafeUtil.reportException(t);
        }
    }

    public static void show(Context ctx) {
        try {
            Logger.logV(COMP, MOD, "show reader-main-activity");
            ActionHelper.showMain(ctx);
        }catch (Throwable t){
            SafeUtil.reportException(t);
        }
    }

    public static Class<? extends Fragment> getMainUI() {
        return ReaderMainFragment_.class;
    }

    public static void showSplash(Context ctx, int logoResID, int holderResID,
                                  ISplashListener listener) {
        try {
            Logger.logV(COMP, MOD, "show splash-activity");
            // The listener goes through a static field, not the intent, so each later showSplash
            // call replaces it.
            SplashActivity.mListener = listener;
            SplashActivity_.intent(ctx).appLogoResID(logoResID).appHolderResID(holderResID).start();
        }catch (Throwable t){
            SafeUtil.reportException(t);
        }
    }

    /**
     * Runs after initMgr because it fetches AdManager from the pool.
     */
    private static void initLifeDatas(){
        AdManager adMgr=ManagerPool.get(AdManager.class);

        //splash start-read-in-need-at

        adMgr.configShareDataAllNeed(AdLocType.READ_SPLASH.loc);
        adMgr.configShareDataNoNeed(AdLocType.READ_SPLASH.loc, ReadActivity_.class);
        adMgr.configMoveData(ReadActivity_.class,AdLocType.READ_SPLASH.loc);


    }

    private static void saveParams(Context ctx, String projID, String clientID, String channel) {
        SDKDataHelper_.getInstance_(ctx).setAppParam(projID, clientID, channel);
    }

    /**
     * DebugManager is bound to the debug looper, and all other managers to the exec looper.
     */
    private static void initMgr() {
        ManagerPool.initMgrs(DEBUG_MGRS);
        ManagerPool.configMgr(DEBUG_MGRS, GlobalData.getWorkExecutor().getDebugLooper());

        ManagerPool.initMgrs(NORMAL_MGRS);
        ManagerPool.configMgr(NORMAL_MGRS, GlobalData.getWorkExecutor().getExecLooper());
    }

    private static void exitMgr() {
        // Tears managers down in the reverse of initMgr: normal managers first, then the debug
        // one.
        ManagerPool.exitMgrs(NORMAL_MGRS);
        ManagerPool.exitMgrs(DEBUG_MGRS);
    }

    private static void initBase(Context ctx, Map<String, String> deviceInfo) {
        // Comes first because later steps read from GlobalData, such as the work executor's
        // loopers in initMgr and the context in checkPermission.
        GlobalData.init(ctx, deviceInfo);

        ManagerPool.init();

        ImageFetcher.init();
    }

    private static void checkPermission() {
        if(!SystemCapability.haveAccessExtStorage(GlobalData.getContext())){
            Log.w("READ","cant access ext-storage");
        }
    }

    private static void dumpStaticInfo() {
    }

    /**
     * Logs, for one ad SDK, the location type it reports for each AdLocType value.
     */
    static void dumpSdkInfo(AdSdk sdk) {
        Logger.logV(COMP, MOD, "sdk loc type: {}", sdk.ctrlID);
        Stream.of(AdLocType.values())
                .forEach(loc -> Logger.logV(COMP, MOD, "    define:  {}  ->  {}",
                        loc.ctrlID, sdk.infoGetter.getLocType(loc)));
    }

    /**
     * Created and bound to the exec looper by initMgr. start launches only UtilFuncManager,
     * HeartBeatManager and DaemonManager from this list.
     */
    private static final Class<?>[] NORMAL_MGRS = {
            ConfigureManager.class,
                    DaemonManager.class,
                    UtilFuncManager.class,
                    HeartBeatManager.class,
                    BookManager.class,
                    AdManager.class,
                    ReportManager.class
    };

    /**
     * Kept apart so that DebugManager runs on its own debug looper and is started separately.
     */
    private static final Class<?>[] DEBUG_MGRS = {
            DebugManager.class
    };
}
