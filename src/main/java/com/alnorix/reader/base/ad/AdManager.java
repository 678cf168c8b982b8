/*
 * Public entry point for ad placements. Each request first checks availability through
 * getValidSdks, which looks at free-ad state, the global server switch and the configured SDK
 * list, and then lets SdkSelector pick one SDK. Banners and multi-feeds go straight to the chosen
 * AdSdk. Feeds, interstitials, splashes and rewarded videos go through runner objects kept per
 * activity in the ActivityLifeCycler under "<placement>_admgr". Prereq methods fetch a runner and
 * start a load with no view or listener, and the matching req or show method later takes it and
 * branches on its PrereqStatus.
 */
package com.alnorix.reader.base.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.ad.report.EventReporter;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.util.BannerInfo;
import com.alnorix.reader.base.ad.util.FeedsRunner;
import com.alnorix.reader.base.ad.util.FreeADHelper;
import com.alnorix.reader.base.ad.util.InterstitialRunner;
import com.alnorix.reader.base.ad.util.PrereqStatus;
import com.alnorix.reader.base.ad.util.RewardVideoRunner;
import com.alnorix.reader.base.ad.util.SdkSelector;
import com.alnorix.reader.base.ad.util.SplashRunner;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.SdkSelectInfo;
import com.alnorix.reader.base.report.ReportADEvent;
import com.alnorix.reader.base.report.ReportADInfo;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.Collections;
import java.util.List;

// 广告管理对外数据接口
@Manager
public class AdManager extends BaseManager {

    /**
     * Component tag for logging, and also the suffix of every life-data key, so a placement whose
     * string form is X stores its runner under "X_admgr".
     */
    private static final String COMP = "admgr";
    private static final String MOD = "main";

    /**
     * Free-ad state, consulted by getValidSdks, getReadyRewardVideo and isLocOn before anything
     * else.
     */
    private FreeADHelper mFree = new FreeADHelper();
    /**
     * Picks one SDK from a placement's candidate list; request paths call select only after
     * getValidSdks returned a non-empty list.
     */
    private SdkSelector mSdkSelecter = new SdkSelector();

    @Override
    public void init() {
        // Helper and selector are initialised after the base manager, before any request can use
        // them.
        super.init();
        mFree.init();
        mSdkSelecter.init();
    }

    @Override
    public void exit() {
        super.exit();
        mSdkSelecter.exit();
    }

    public void setFixedAdSdk(AdSdk sdk) {
        mSdkSelecter.setFixedAdSdk(sdk);
    }

    public void clrFixedAdSdk() {
        mSdkSelecter.clrFixedAdSdk();
    }

    /**
     * Banners skip prerequest. Each call selects an SDK and stores the choice in a BannerInfo for
     * this activity and placement so stopBanner can reach the same SDK. It then hands the request
     * to that SDK with a reporter that forwards events to the listener.
     */
    public void reqBanner(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            ReportBookInfo rAdBookInfo, AdListener listener) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        // An empty list means free-ad, server switch off or no SDK; the listener, if any, receives
        // the matching AdError and nothing is requested.
        if(validSdks.isEmpty()) {
            notifyErrorByListener(validSdks.error, listener);
            return;
        }

        BannerInfo banner = getData(activity, adLoc, BannerInfo.class);
        // The selection is kept on the stored BannerInfo, which is where stopBanner reads it back
        // from.
        banner.selected = mSdkSelecter.select(validSdks.sdks);
        Logger.logI(COMP, MOD, "{} req ad. sdk is {}", adLoc.type, banner.selected.sdkSelectInfo.sdk);

        AdSdkConfig sdkCfg = ManagerPool.get(ConfigureManager.class).getSdkCfg(banner.selected.sdkSelectInfo.sdk);
        ReportADInfo rAdInfo = new ReportADInfo(banner.selected.sdkSelectInfo.sdk, adLoc.type, 0);
        EventReporter reporter = new EventReporter(adLoc.type, rAdBookInfo, rAdInfo);
        reporter.setListener(listener);
        banner.selected.sdk.reqBanner(adLoc, activity, sdkCfg, banner.selected.sdkSelectInfo.cfg, parent, reporter);
        // The REQUEST event is logged after the SDK call, with rAdInfo.clone() rather than the
        // instance held by the reporter.
        ManagerPool.get(ReportManager.class).reportAD(rAdBookInfo, rAdInfo.clone(), ReportADEvent.REQUEST);
    }

    public void stopBanner(AdLocInfo adLoc, Activity activity, ViewGroup parent) {
        // Taking the BannerInfo out means a second stopBanner for the same activity and placement
        // gets null and does nothing.
        BannerInfo banner = removeData(activity, adLoc, BannerInfo.class);
        if(banner != null) {
            Logger.logI(COMP, MOD, "{} stop ad. sdk is {}", adLoc.type, banner.selected.sdk);
            banner.selected.sdk.stopBanner(adLoc, activity, parent);
            banner.onClear();
        }
    }

    /**
     * Starts loading a feeds ad ahead of use with no listener, so every early return here is
     * silent; reqFeeds later collects the result from the same runner.
     */
    public void prereqFeeds(AdLocInfo adLoc, Activity activity, ReportBookInfo rAdBookInfo) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            return;
        }

        FeedsRunner feeds = getData(activity, adLoc, FeedsRunner.class);

        // 首次加载或已经使用完毕，重新加载
        PrereqStatus status = feeds.getStatus();
        // Only a runner that is neither loading (INPROGRESS) nor loaded (STANDBY) is restarted, so
        // repeated prereq calls don't stack requests; an INVALID result is reported before it is
        // discarded.
        if(status != PrereqStatus.INPROGRESS && status != PrereqStatus.STANDBY) {
            if(status == PrereqStatus.INVALID) {
                feeds.reporter.reportError(status.error);
            }
            // Status is reset before a fresh SDK is selected, so the new load starts from a clean
            // runner.
            feeds.resetStatus();
            feeds.selInfo = mSdkSelecter.select(validSdks.sdks);
            // 读章购广告“预加载”开关
            if(!ManagerPool.get(ConfigureManager.class).getServerCfg().isReadInterstitialPrereqEnable(feeds.selInfo.sdkSelectInfo.sdk)) {
                return;
            }
            Logger.logI(COMP, MOD, "{} prereq ad. sdk is {}", adLoc.type, feeds.selInfo.sdkSelectInfo.sdk);
            // Null parent and listener: the ad loads without a view, and reqFeeds attaches them
            // later through show or setView.
            feeds.req(adLoc, activity, null, rAdBookInfo, null);
        }
    }

    /**
     * Overload with no listener; failures then reach no caller.
     */
    public void reqFeeds(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            ReportBookInfo rAdBookInfo) {
        reqFeeds(adLoc, activity, parent, rAdBookInfo, null);
    }

    /**
     * Resolves the feeds runner by its PrereqStatus. FAIL and INVALID notify the listener, and
     * INVALID also reports the error. STANDBY shows the loaded ad, NOREQ starts a request now, and
     * INPROGRESS hands the parent and listener to the pending load.
     */
    public void reqFeeds(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            ReportBookInfo rAdBookInfo, AdListener listener) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            notifyErrorByListener(validSdks.error, listener);
            return;
        }

        FeedsRunner feeds = pollData(activity, adLoc, FeedsRunner.class);
        PrereqStatus status = feeds.getStatus();
        if(status == PrereqStatus.FAIL) {
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.INVALID) {
            feeds.reporter.reportError(status.error);
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.STANDBY) {
            Logger.logI(COMP, MOD, "{} show ad. sdk is {}", adLoc.type, feeds.selInfo.sdkSelectInfo.sdk);
            feeds.show(adLoc, activity, parent, listener);
        } else if(status == PrereqStatus.NOREQ){
            // An SDK already on the runner, such as one stored by prereqFeeds before its switch
            // returned, is reused; only a runner without one gets a fresh selection.
            feeds.selInfo = feeds.selInfo == null ? mSdkSelecter.select(validSdks.sdks) : feeds.selInfo;
            Logger.logI(COMP, MOD, "{} req ad. sdk is {}", adLoc.type, feeds.selInfo.sdkSelectInfo.sdk);
            feeds.req(adLoc, activity, parent, rAdBookInfo, listener);
        } else if(status == PrereqStatus.INPROGRESS){
            Logger.logI(COMP, MOD, "{} wait ad. sdk is {}", adLoc.type, feeds.selInfo.sdkSelectInfo.sdk);
            feeds.setView(adLoc, activity, parent, listener);
        }
    }

    /**
     * Requests reqnum ads at once straight from the selected SDK with no runner, so nothing is
     * stored per activity; results and errors reach the listener through the reporter.
     */
    public void reqMultiFeeds(AdLocInfo adLoc, Activity activity, int reqnum,
            ReportBookInfo rAdBookInfo, AdListener listener) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            notifyErrorByListener(validSdks.error, listener);
            return;
        }

        SdkSelector.SelectInfo select = mSdkSelecter.select(validSdks.sdks);
        AdSdkConfig sdkCfg = ManagerPool.get(ConfigureManager.class).getSdkCfg(select.sdkSelectInfo.sdk);
        ReportADInfo rAdInfo = new ReportADInfo(select.sdkSelectInfo.sdk, adLoc.type, 0);
        EventReporter reporter = new EventReporter(adLoc.type, rAdBookInfo, rAdInfo);
        reporter.setListener(listener);
        Logger.logV(COMP, MOD, "req multi-feeds. reqnum {}, loc {}", reqnum, adLoc);
        select.sdk.reqMultiFeeds(adLoc, activity, reqnum, sdkCfg, select.sdkSelectInfo.cfg, reporter);
        ManagerPool.get(ReportManager.class).reportAD(rAdBookInfo, rAdInfo.clone(), ReportADEvent.REQUEST);
    }

    /**
     * Same flow as prereqFeeds for an interstitial runner, gated by the same server prereq switch
     * for the selected SDK.
     */
    public void prereqInterstitial(AdLocInfo adLoc, Activity activity, ReportBookInfo rAdBookInfo) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            return;
        }

        InterstitialRunner interstitial = getData(activity, adLoc, InterstitialRunner.class);

        // 首次加载或已经使用完毕，重新加载
        PrereqStatus status = interstitial.getStatus();
        if(status != PrereqStatus.INPROGRESS && status != PrereqStatus.STANDBY) {
            if(status == PrereqStatus.INVALID) {
                interstitial.reporter.reportError(status.error);
            }
            interstitial.resetStatus();
            interstitial.selInfo = mSdkSelecter.select(validSdks.sdks);
            // 读章购广告“预加载”开关
            if(!ManagerPool.get(ConfigureManager.class).getServerCfg().isReadInterstitialPrereqEnable(interstitial.selInfo.sdkSelectInfo.sdk)) {
                return;
            }
            Logger.logI(COMP, MOD, "{} prereq ad. sdk is {}", adLoc.type, interstitial.selInfo.sdkSelectInfo.sdk);
            interstitial.req(adLoc, activity, null, rAdBookInfo, null);
        }
    }

    /**
     * Same status dispatch as reqFeeds, applied to the interstitial runner.
     */
    public void reqInterstitial(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            ReportBookInfo rAdBookInfo, AdListener listener) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            notifyErrorByListener(validSdks.error, listener);
            return;
        }

        InterstitialRunner interstitial = pollData(activity, adLoc, InterstitialRunner.class);
        PrereqStatus status = interstitial.getStatus();
        if(status == PrereqStatus.FAIL) {
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.INVALID) {
            interstitial.reporter.reportError(status.error);
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.STANDBY) {
            Logger.logI(COMP, MOD, "{} show ad. sdk is {}", adLoc.type, interstitial.selInfo.sdkSelectInfo.sdk);
            interstitial.show(adLoc, activity, parent, listener);
        } else if(status == PrereqStatus.NOREQ){
            interstitial.selInfo = interstitial.selInfo == null ? mSdkSelecter.select(validSdks.sdks) : interstitial.selInfo;
            Logger.logI(COMP, MOD, "{} req ad. sdk is {}", adLoc.type, interstitial.selInfo.sdkSelectInfo.sdk);
            interstitial.req(adLoc, activity, parent, rAdBookInfo, listener);
        } else if(status == PrereqStatus.INPROGRESS){
            Logger.logI(COMP, MOD, "{} wait ad. sdk is {}", adLoc.type, interstitial.selInfo.sdkSelectInfo.sdk);
            interstitial.setView(adLoc, activity, parent, listener);
        }
    }

    /**
     * Preloads a splash runner. Unlike the feeds and interstitial paths, no server prereq switch
     * is consulted, so a load starts whenever the runner is neither loading nor loaded.
     */
    public void prereqSplash(AdLocInfo adLoc, Activity activity, ReportBookInfo rAdBookInfo) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            return;
        }

        SplashRunner splash = getData(activity, adLoc, SplashRunner.class);

        // 首次加载或已经使用完毕，重新加载
        PrereqStatus status = splash.getStatus();
        if(status != PrereqStatus.INPROGRESS && status != PrereqStatus.STANDBY) {
            if(status == PrereqStatus.INVALID) {
                splash.reporter.reportError(status.error);
            }
            splash.resetStatus();
            splash.selInfo = mSdkSelecter.select(validSdks.sdks);
            Logger.logI(COMP, MOD, "{} prereq ad. sdk is {}", adLoc.type, splash.selInfo.sdkSelectInfo.sdk);
            splash.req(adLoc, activity, null, rAdBookInfo, null);
        }
    }

    /**
     * Shows only an already loaded splash. It runs no availability check and never starts a
     * request, so any status other than STANDBY ends in onFail with that status's error, and
     * INVALID is also reported.
     */
    public void showSplash(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            AdListener listener) {
        SplashRunner splash = pollData(activity, adLoc, SplashRunner.class);
        PrereqStatus status = splash.getStatus();

        if(status != PrereqStatus.STANDBY) {
            if(status == PrereqStatus.INVALID) {
                splash.reporter.reportError(status.error);
            }
            notifyErrorByListener(status.error, listener);
            return;
        }
        Logger.logI(COMP, MOD, "{} show ad. sdk is {}", adLoc.type, splash.selInfo.sdkSelectInfo.sdk);
        splash.show(adLoc, activity, parent, listener);
    }

    /**
     * Unlike showSplash, this checks availability and can start or wait for a load; the status
     * dispatch matches reqFeeds.
     */
    public void reqSplash(AdLocInfo adLoc, Activity activity, ViewGroup parent,
            ReportBookInfo rAdBookInfo, AdListener listener) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            notifyErrorByListener(validSdks.error, listener);
            return;
        }

        SplashRunner splash = pollData(activity, adLoc, SplashRunner.class);
        PrereqStatus status = splash.getStatus();

        if(status == PrereqStatus.FAIL) {
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.INVALID) {
            splash.reporter.reportError(status.error);
            notifyErrorByListener(status.error, listener);
        } else if(status == PrereqStatus.STANDBY) {
            Logger.logI(COMP, MOD, "{} show ad. sdk is {}", adLoc.type, splash.selInfo.sdkSelectInfo.sdk);
            splash.show(adLoc, activity, parent, listener);
        } else if(status == PrereqStatus.NOREQ){
            splash.selInfo = splash.selInfo == null ? mSdkSelecter.select(validSdks.sdks) : splash.selInfo;
            Logger.logI(COMP, MOD, "{} req ad. sdk is {}", adLoc.type, splash.selInfo.sdkSelectInfo.sdk);
            splash.req(adLoc, activity, parent, rAdBookInfo, listener);
        } else if(status == PrereqStatus.INPROGRESS){
            Logger.logI(COMP, MOD, "{} wait ad. sdk is {}", adLoc.type, splash.selInfo.sdkSelectInfo.sdk);
            splash.setView(adLoc, activity, parent, listener);
        }
    }

    /**
     * Loads a rewarded video unless the runner already reports YES; each load makes a fresh SDK
     * selection and passes it to the runner.
     */
    public void loadRewardVideo(AdLocInfo adLoc, Activity activity, ReportBookInfo rAdBookInfo) {
        ValidSdkInfo validSdks = getValidSdks(adLoc);      // 广告可用性验证
        if(validSdks.isEmpty()) {
            return;
        }

        RewardVideoRunner video = getData(activity, adLoc, RewardVideoRunner.class);

        // 已准备好
        if(video.getReadyStatus(activity, adLoc) == AdReadyStatus.YES) {
            return;
        }

        SdkSelector.SelectInfo selectInfo = mSdkSelecter.select(validSdks.sdks);
        Logger.logI(COMP, MOD, "{} load ad. sdk is {}", adLoc.type, selectInfo.sdkSelectInfo.sdk);
        video.load(activity, adLoc, rAdBookInfo, selectInfo);
    }

    /**
     * Free-ad wins over the runner's state: a free-ad placement answers NO_FREEAD without looking
     * at the runner.
     */
    public AdReadyStatus getReadyRewardVideo(AdLocInfo adLoc, Activity activity) {
        if(mFree.isFreeAD(adLoc.type)) {
            return AdReadyStatus.NO_FREEAD;
        }
        RewardVideoRunner video = getData(activity, adLoc, RewardVideoRunner.class);
        return video.getReadyStatus(activity, adLoc);
    }

    /**
     * Reports a SHOW_TIP event carrying status.reportID, so NO_NOTLOADED sends -3; nothing is
     * reported while the runner has no selected SDK.
     */
    public void recordRewardVideoShowTip(AdLocInfo adLoc, Activity activity,
            ReportBookInfo rAdBookInfo, AdReadyStatus status) {
        RewardVideoRunner video = getData(activity, adLoc, RewardVideoRunner.class);
        if(video.selInfo == null) {
            return;
        }
        Logger.logI(COMP, MOD, "{} record show tip status {}. sdk is {}", adLoc.type, status, video.selInfo.sdkSelectInfo.sdk);
        ManagerPool.get(ReportManager.class).reportAD(rAdBookInfo,
                video.rAdInfo.clone(), ReportADEvent.SHOW_TIP, status.reportID);
    }

    /**
     * Returns without calling the listener when the runner has no selected SDK; otherwise the
     * runner shows its ad.
     */
    public void showRewardVideo(AdLocInfo adLoc, Activity activity, AdListener listener) {
        RewardVideoRunner video = pollData(activity, adLoc, RewardVideoRunner.class);
        if(video.selInfo == null) {
            return;
        }
        Logger.logI(COMP, MOD, "{} show ad. sdk is {}", adLoc.type, video.selInfo.sdkSelectInfo.sdk);
        video.show(activity, adLoc, listener);
    }

    /**
     * Boolean form of the availability check for callers that only need on or off. It gives false
     * if the server switch is off, no SDK is configured for the type, or the type is free-ad.
     */
    public boolean isLocOn(AdLocInfo adLoc) {
        ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
        if(!mgr.getServerCfg().isLocAllEnable()) {
            return false;
        }

        if(!mgr.haveSelectSdk(adLoc.type)) {
            return false;
        }

        return !mFree.isFreeAD(adLoc.type);
    }

    /**
     * Registers the prefix "<placement>_" for all activities; every key from buildLifeDataKey
     * starts with this prefix, so the setting covers this placement's stored runners.
     */
    public void configShareDataAllNeed(AdLocInfo adLoc) {
        ManagerPool.get(UtilFuncManager.class).getActivityLifer().configShareNeed(buildLifeDataPrefix(adLoc), ActivityLifeCycler.AllActivity.class);
    }

    public void configShareDataNoNeed(AdLocInfo adLoc, Class<? extends Activity> clazz) {
        ManagerPool.get(UtilFuncManager.class).getActivityLifer().configShareNoNeed(buildLifeDataPrefix(adLoc), clazz);
    }

    public void configMoveData(Class<? extends Activity> clazz, AdLocInfo adLoc) {
        ManagerPool.get(UtilFuncManager.class).getActivityLifer().configMove(clazz, buildLifeDataPrefix(adLoc));
    }

    public void freeAD() {
        mFree.freeAD();
    }

    public boolean isFreeAD() {
        return mFree.isFreeAD();
    }

    /**
     * A null listener is allowed because callers such as the listener-less reqFeeds overload pass
     * null.
     */
    private void notifyErrorByListener(AdError error, AdListener listener) {
        if(listener == null) return;
        listener.onFail(error.code, error.message);
    }

    // 可用版位广告平台
    private ValidSdkInfo getValidSdks(AdLocInfo adLoc) {
        // Checks run in a fixed order and stop at the first failure: free-ad, then the global
        // server switch, then the SDK list; error stays null when SDKs exist.
        ValidSdkInfo result = new ValidSdkInfo();
        if(mFree.isFreeAD(adLoc.type)) {
            result.error = AdError.FREEAD;
            return result;
        }

        ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
        if(!mgr.getServerCfg().isLocAllEnable()) {
            result.error = AdError.DISABLE;
            return result;
        }

        result.sdks = mgr.getSelectSdk(adLoc.type);
        if(CollectionUtils.isEmpty(result.sdks)) {
            result.error = AdError.NOSDK;
        }

        return result;
    }

    private <T extends ActivityLifeCycler.LifeData> T getData(Activity activity, AdLocInfo adLoc, Class<T> clazz) {
        UtilFuncManager mgr = ManagerPool.get(UtilFuncManager.class);
        return mgr.getActivityLifer().getData(activity, buildLifeDataKey(adLoc), clazz);
    }

    private <T extends ActivityLifeCycler.LifeData> T pollData(Activity activity, AdLocInfo adLoc, Class<T> clazz) {
        UtilFuncManager mgr = ManagerPool.get(UtilFuncManager.class);
        return mgr.getActivityLifer().pollData(activity, buildLifeDataKey(adLoc), clazz);
    }

    private <T extends ActivityLifeCycler.LifeData> T removeData(Activity activity, AdLocInfo adLoc, Class<T> clazz) {
        UtilFuncManager mgr = ManagerPool.get(UtilFuncManager.class);
        return mgr.getActivityLifer().removeData(activity, buildLifeDataKey(adLoc));
    }

    /**
     * The placement is formatted through its string form, so placements with equal strings share a
     * prefix.
     */
    private String buildLifeDataPrefix(AdLocInfo adLoc) {
        return String.format("%s_", adLoc);
    }

    /**
     * Key of the form "<placement>_admgr": one entry per activity and placement, whatever the
     * runner class.
     */
    private String buildLifeDataKey(AdLocInfo adLoc) {
        return String.format("%s_%s", adLoc, COMP);
    }

    // 内部类
    private static class ValidSdkInfo {

        public AdError error;
        /**
         * Starts as an empty list so an early return from getValidSdks reads as empty; error then
         * says why.
         */
        public List<SdkSelectInfo> sdks = Collections.emptyList();

        public boolean isEmpty() {
            return sdks.isEmpty();
        }
    }

}
