/*
 * Connects a third-party ad SDK to the app's BaseAdSdk contract for banner, feeds, multi-feeds,
 * interstitial, splash and reward video slots. Each request builds an SDK loader whose listener
 * turns SDK callbacks into AdSdkListener calls. The load call itself is submitted to a thread pool
 * that init creates and exit shuts down, so init must run before any request. Per-slot state
 * (loaded ad, built view, raw ad ID) is stored in info objects from createSdkInfo, then read back
 * by the getReady and show methods for the same activity and AdLocInfo, so a load must come before
 * its show. Feeds and interstitial share one native-ad load path and differ only in the view they
 * build.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.banner.BannerAdLoader;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdLoader;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.reward.RewardVideoAdLoader;
import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.base.BaseAdSdk;
import com.alnorix.reader.base.ad.sdk.base.BaseHelper;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView_;
import com.alnorix.reader.base.ad.sdk.view.ADInterstitialView;
import com.alnorix.reader.base.ad.sdk.view.ADInterstitialView_;
import com.alnorix.reader.base.ad.util.LayoutHelper;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.HandlerHelper;
import com.alnorix.reader.utils.helper.ThreadPoolHelper;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * MOB 广告实现
 */
public class MOBAdSdkImpl extends BaseAdSdk {
    private static final String COMP = "admgr", MOD = "sdk-mob";

    /**
     * Maps each app ad slot to the SDK format it uses: five slots, READ_INTERSTITIAL among them,
     * are drawn with the app's own views (CUSTOM_RENDER), while the banner, reward video and both
     * splash slots use the SDK's own formats.
     */
    private static final Map<AdLocType, SdkLocType> SDK_LOC_TYPES = new ArrayMap<AdLocType, SdkLocType>() {{
        put(AdLocType.DETAIL_FEEDS, SdkLocType.CUSTOM_RENDER); // 自渲染
        put(AdLocType.RACK_FEEDS, SdkLocType.CUSTOM_RENDER); // 自渲染
        put(AdLocType.STORE_FEEDS, SdkLocType.CUSTOM_RENDER); // 自渲染
        put(AdLocType.READ_BANNER, SdkLocType.BANNER); // banner
        put(AdLocType.READ_INTERSTITIAL, SdkLocType.CUSTOM_RENDER); // 自渲染
        put(AdLocType.READ_FEEDS, SdkLocType.CUSTOM_RENDER); // 自渲染
        put(AdLocType.READ_REWARD_VIDEO, SdkLocType.REWARD_VIDEO); // 激励视频
        put(AdLocType.READ_SPLASH, SdkLocType.SPLASH); // 阅读页开屏
        put(AdLocType.APP_LAUNCH_SPLASH, SdkLocType.SPLASH); // APP启动页开屏
    }};

    /**
     * Returns the cfgValue of the mapped SdkLocType, e.g. READ_SPLASH and APP_LAUNCH_SPLASH both
     * give SPLASH's value; an AdLocType absent from the map makes get return null and the field
     * read throws NullPointerException.
     */
    public static String getLocType(AdLocType locType) {
        return SDK_LOC_TYPES.get(locType).cfgValue;
    }

    /**
     * Pool that runs every SDK load call in this class; it stays null until init runs.
     */
    private ExecutorService mExec;

    public MOBAdSdkImpl() {
        super(AdSdk.MOB);
    }

    @Override
    public void init() {
        super.init();
        // A new pool is made on each init and shut down in exit, so a request made before init
        // hits a null field and one made after exit is rejected by the stopped executor.
        mExec = ThreadPoolHelper.create(3, 8, "ytr-mob-pool");
    }

    @Override
    public void exit() {
        super.exit();
        ThreadPoolHelper.shutdown(mExec);
    }

    @Override
    public void reqBanner(AdLocInfo info, Activity act, AdSdkConfig sdkCfg,
                          AdSdkLocConfig locCfg, ViewGroup adContainer, AdSdkListener listener) {
        // The loader is built on the calling thread with the container it renders into; on load
        // the banner view is added to that container before onRenderDone is sent, and clicks and
        // exposure are reported with a null raw ad ID.
        BannerAdLoader adLoader = new BannerAdLoader(act, adContainer, getBannerADSize(), locCfg.locID, new BannerAdListener() {
            @Override
            public void onLoaded(BannerAd bannerView) {
                LayoutHelper.addView(adContainer, bannerView.getAdView());
                listener.onRenderDone();
                // 点击回调
                bannerView.setInteractionListener(() -> listener.onClick(null));
            }

            @Override
            public void onAdExposure() {
                listener.onShow(null);
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }

            @Override
            public void onError(int errorCode, String failReason) {
                Logger.logV(COMP, MOD, "load-banner error, errorCode: {}  message: {}", errorCode, failReason);
                listener.onFail(errorCode, failReason);
            }
        });
        // The loader is kept in the slot's BannerInfo so stopBanner can reach it later through the
        // same activity and info key.
        BannerInfo bannerInfo = createSdkInfo(act, info, BannerInfo.class);
        bannerInfo.ad = adLoader;
        // Only the load goes to the pool, so this method returns at once and stopBanner may run
        // before any callback arrives.
        mExec.submit(adLoader::loadAd);
    }

    @Override
    public void stopBanner(final AdLocInfo info, final Activity act, final ViewGroup adContainer) {
        BannerInfo bannerInfo = removeSdkInfo(act, info, BannerInfo.class);
        // When removeSdkInfo finds no BannerInfo, the container is left untouched.
        if (bannerInfo != null) {
            // 先移除View,后执行onClear()
            LayoutHelper.removeView(adContainer, null);
            bannerInfo.onClear();
        }
    }

    /**
     * Shared native-ad load for feeds, multi-feeds and interstitial: an empty result and an SDK
     * error both end in listener.onFail, exposure is reported with the caller's rawAdID, and the
     * processor does the slot-specific work.
     */
    private void loadNativeUnifiedAD(Activity act, AdSdkLocConfig locCfg, String rawAdID,
                                     AdSdkListener listener, INativeAdProcessor processor) {
        NativeAdLoader adLoader = new NativeAdLoader(act, locCfg.locID, new NativeAdListener() {
            @Override
            public void onAdLoaded(List<MobNativeAd> ads) {
                // An empty or null result is reported as ERROR_CODE_NOAD and the processor is not
                // called. Processors can therefore rely on ads.get(0) existing.
                if (CollectionUtils.isEmpty(ads)) {
                    listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                    return;
                }
                processor.process(ads);
            }

            @Override
            public void onAdExposure() {
                listener.onShow(rawAdID);
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }

            @Override
            public void onAdError(int errorCode, String failReason) {
                Logger.logV(COMP, MOD, "load-native-unified error, errorCode: {}  message: {}", errorCode, failReason);
                listener.onFail(errorCode, failReason);
            }
        }, new FrameLayout.LayoutParams(0, 0));
        mExec.submit(adLoader::loadAd);
    }

    @Override
    public void loadFeeds(AdLocInfo info, Activity act, AdSdkConfig sdkCfg,
                          AdSdkLocConfig locCfg, AdSdkListener listener) {
        // The info is created before the load starts so the processor can fill in the ad and the
        // view when the callback arrives.
        FeedsInfo feedsInfo = createSdkInfo(act, info, FeedsInfo.class);
        // Native slots get a random raw ad ID up front, while splash and reward video derive
        // theirs from the loaded ad with buildRawAdID.
        String rawAdID = BaseHelper.buildRandomRawAdID();
        loadNativeUnifiedAD(act, locCfg, rawAdID, listener, ads -> {
            // Only the first ad is rendered, even when the SDK returns several.
            final MobNativeAd ad = ads.get(0);
            feedsInfo.ad = ad;
            // 创建外部容器
            FrameLayout proxContainer = (FrameLayout) LayoutHelper.buildView(R.layout.ytr_adsdk_mob_feeds_view);
            ViewGroup adContainer = proxContainer.findViewById(R.id.ytr_native_ad_container);
            // 创建SDK内容布局
            ADFeedsView sdkView = ADFeedsView_.build(GlobalData.getContext());
            // Feeds pass the icon URL, whereas the interstitial view receives the first image URL.
            sdkView.setData(ad.getDesc(), ad.getTitle(), ad.getIconUrl());
            adContainer.addView(sdkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 设置点击反应
            UtilHelper.bindActionToView(act, proxContainer.findViewById(R.id.ytr_ll_ad_content),
                    ad, rawAdID, proxContainer.findViewById(R.id.ytr_ll_ad_content), listener);

            Logger.logV(COMP, MOD, "feeds render succ");
            // The container is stored before onRenderDone, so a showFeeds call that follows the
            // render callback finds the built view.
            feedsInfo.sdkView = proxContainer;
            listener.onRenderDone();
        });
    }

    @Override
    public void showFeeds(AdLocInfo info, Activity act, ViewGroup adContainer) {
        // Relies on loadFeeds having stored a view for the same activity and info; if pollSdkInfo
        // returns null, the field read throws NullPointerException.
        FeedsInfo feedsInfo = pollSdkInfo(act, info, FeedsInfo.class);
        LayoutHelper.addView(adContainer, feedsInfo.sdkView);
    }


    @Override
    public void reqMultiFeeds(AdLocInfo info, Activity act, int reqCount, AdSdkConfig sdkCfg,
                              AdSdkLocConfig locCfg, AdSdkListener listener) {
        // Every returned ad is wrapped in its own MultiFeedsAdData, and all of them share one
        // rawAdID, so exposure of any of them reports the same ID.
        MultiFeedsInfo feedsInfo = pollSdkInfo(act, info, MultiFeedsInfo.class);
        String rawAdID = BaseHelper.buildRandomRawAdID();
        loadNativeUnifiedAD(act, locCfg, rawAdID, listener, ads -> {
            feedsInfo.ads = ads;
            // Results go out through onLoadDone; this path sends no onRenderDone.
            listener.onLoadDone(Stream.of(ads)
                    .map(it -> new MultiFeedsAdData(it, rawAdID, act, listener)).collect(Collectors.toList()));
        });
    }

    @Override
    public void loadInterstitial(AdLocInfo info, Activity act, AdSdkConfig sdkCfg,
                                 AdSdkLocConfig locCfg, AdSdkListener listener) {
        InterstitialInfo interstitialInfo = createSdkInfo(act, info, InterstitialInfo.class);
        String rawAdID = BaseHelper.buildRandomRawAdID();
        loadNativeUnifiedAD(act, locCfg, rawAdID, listener, ads -> {
            final MobNativeAd ad = ads.get(0);
            interstitialInfo.ad = ad;
            // 创建外部容器
            FrameLayout proxContainer = (FrameLayout) LayoutHelper.buildView(R.layout.ytr_adsdk_mob_interstitial_view);
            ViewGroup adContainer = proxContainer.findViewById(R.id.ytr_native_ad_container);
            // 创建SDK内容布局
            ADInterstitialView sdkView = ADInterstitialView_.build(GlobalData.getContext());
            // Falls back to null when the ad has no image URLs, e.g. an empty list gives imgUrl =
            // null, which is then passed to setData.
            String imgUrl = CollectionUtils.isNoneEmpty(ad.getImgUrls()) ? ad.getImgUrls().get(0) : null;
            sdkView.setData(ad.getDesc(), ad.getTitle(), imgUrl);
            adContainer.addView(sdkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 设置点击反应
            UtilHelper.bindActionToView(act, adContainer, ad,
                    rawAdID, proxContainer.findViewById(R.id.ytr_ll_ad_content), listener);

            Logger.logV(COMP, MOD, "interstitial render succ");
            interstitialInfo.sdkView = proxContainer;
            listener.onRenderDone();
        });
    }

    @Override
    public void showInterstitial(AdLocInfo info, Activity act, ViewGroup adContainer) {
        // Same lookup rule as showFeeds: the view must have been stored by loadInterstitial for
        // this activity and info.
        InterstitialInfo interstitialInfo = pollSdkInfo(act, info, InterstitialInfo.class);
        LayoutHelper.addView(adContainer, interstitialInfo.sdkView);
    }

    @Override
    public void loadSplash(AdLocInfo info, Activity act, AdSdkConfig sdkCfg,
                           AdSdkLocConfig locCfg, ViewGroup adContainer, AdSdkListener listener) {
        // The info keeps the listener and the container because showSplash runs later without a
        // listener argument and needs both.
        SplashInfo splashInfo = createSdkInfo(act, info, SplashInfo.class);

        // 创建SDK显示View,展示时添加到应用广告容器
        splashInfo.proxContainer = LayoutHelper.buildView(R.layout.ytr_adsdk_mob_splash_view);
        splashInfo.listener = listener;
        // The loader renders into proxContainer while it is still detached; showSplash attaches it
        // to the app's container before calling showAd.
        SplashAdLoader adLoader = splashInfo.adLoader = new SplashAdLoader(act,
                splashInfo.proxContainer, null, locCfg.locID, new SplashAdListener() {
            @Override
            public void onLoaded(SplashAd splashAd) {
                // Callbacks that arrive after the request timeout are dropped, so a late load
                // never sets ad and getReadySplash keeps answering NO_NOTLOADED.
                if (splashInfo.isReqTimeout()) {
                    return;
                }
                splashInfo.ad = splashAd;
                // The ID comes from the loaded ad so the click and show callbacks report the same
                // value.
                splashInfo.rawAdID = BaseHelper.buildRawAdID(splashAd);

                splashAd.setInteractionListener(
                        () -> listener.onClick(splashInfo.rawAdID));

                // 加载成功即视为渲染完成
                listener.onRenderDone();
            }

            @Override
            public void onAdExposure() {
                // Exposure cancels the request timeout; onAdClosed and onError still check
                // isReqTimeout before reporting.
                splashInfo.cancelTimeout();
            }

            @Override
            public void onAdClosed() {
                if (splashInfo.isReqTimeout()) {
                    return;
                }
                // Closing a splash is reported as onComplete, whereas banner and native ads report
                // onClose.
                listener.onComplete();
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
                // 保留,暂未使用
            }

            @Override
            public void onError(int errorCode, String failReason) {
                if (splashInfo.isReqTimeout()) {
                    return;
                }
                Logger.logV(COMP, MOD, "load-splash error, errorCode: {}  message: {}", errorCode, failReason);
                listener.onFail(errorCode, failReason);
            }
        }, 3000);

        // fetchOnly只加载,展示时再调用showAd()
        mExec.submit(() -> {
            // The timeout starts on the pool thread right before fetchOnly, so time spent waiting
            // in the pool queue is not counted against it.
            splashInfo.startReqTimeout();
            adLoader.fetchOnly();
        });
    }

    @Override
    public AdReadyStatus getReadySplash(AdLocInfo info, Activity act) {
        SplashInfo splashInfo = getSdkInfo(act, info, SplashInfo.class);
        // Readiness only checks that onLoaded stored an ad within the timeout; unlike reward
        // video, there is no shown or expiry check.
        if (splashInfo.ad == null) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showSplash(AdLocInfo info, Activity act, ViewGroup adContainer) {
        SplashInfo splashInfo = pollSdkInfo(act, info, SplashInfo.class);

        // If no ad was loaded, nothing is added and the listener receives no failure.
        if (splashInfo.ad != null) {
            // The container is attached on the calling thread, before the posted task runs showAd
            // on the main thread.
            adContainer.addView(splashInfo.proxContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 在主线程调用
            HandlerHelper.postToMain(() -> {
                splashInfo.ad.showAd();
                // 展示时回调曝光
                splashInfo.listener.onShow(splashInfo.rawAdID);
            });
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, AdLocInfo info, AdSdkConfig sdkCfg,
                                AdSdkLocConfig locCfg, AdSdkListener listener) {
        RewardVideoInfo rewardInfo = createSdkInfo(activity, info, RewardVideoInfo.class);
        // The listener hears onRenderDone only once the video is cached; onAdLoad just stores the
        // ad and its raw ad ID.
        RewardVideoAdLoader adLoader = new RewardVideoAdLoader(activity, locCfg.locID, new RewardVideoAdListener() {
            @Override
            public void onVideoCached() {
                Logger.logV(COMP, MOD, "reward video is cached");
                listener.onRenderDone();
            }

            @Override
            public void onAdLoad(MobRewardVideo adItem) {
                rewardInfo.ad = adItem;
                rewardInfo.rawAdID = BaseHelper.buildRawAdID(adItem);
            }

            @Override
            public void onAdShow() {
                Logger.logV(COMP, MOD, "reward video is show");
            }

            @Override
            public void onAdExpose() {
                Logger.logV(COMP, MOD, "reward video is expose");
                // Exposure, not onAdShow, is forwarded as play start.
                listener.onPlayStart();
            }

            @Override
            public void onReward(boolean verify, int i, String s) {
                Logger.logV(COMP, MOD, "reward versify: {}", verify);
                // An unverified reward is only logged, so onVerifySucc fires only when verify is
                // true.
                if (verify) {
                    listener.onVerifySucc();
                }
            }

            @Override
            public void onVideoComplete() {
                listener.onPlayComplete();
            }

            @Override
            public void onAdClosed() {
                listener.onClose();
            }

            @Override
            public void onAdError(int errorCode, String failReason) {
                Logger.logW(COMP, MOD, "load reward video error {}", failReason);
                listener.onFail(errorCode, failReason);
            }

            @Override
            public void onAdClick() {
                // Uses the raw ad ID stored in onAdLoad; a click before that callback would report
                // null.
                listener.onClick(rewardInfo.rawAdID);
            }
        }, buildRewardVideoOption(activity));
        mExec.submit(adLoader::loadAd);
    }

    @Override
    public AdReadyStatus getReadyRewardVideo(Activity activity, AdLocInfo info) {
        RewardVideoInfo rewardInfo = getSdkInfo(activity, info, RewardVideoInfo.class);
        // The checks run in order (not loaded, already shown, expiring), so an ad that is both
        // shown and expired reports NO_SHOWED.
        if (rewardInfo.ad == null) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        if (rewardInfo.ad.hasShown()) {
            return AdReadyStatus.NO_SHOWED;
        }
        // The ad counts as invalid one second before its expire timestamp, measured against
        // elapsedRealtime; e.g. with an expiry of 60000 it reports NO_INVALID from 59000 on.
        if (SystemClock.elapsedRealtime() >= rewardInfo.ad.getExpireTimestamp() - 1000L) {
            return AdReadyStatus.NO_INVALID;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showRewardVideo(AdLocInfo info, Activity activity, AdSdkListener listener) {
        RewardVideoInfo rewardInfo = pollSdkInfo(activity, info, RewardVideoInfo.class);
        // A missing ad is reported as a no-ad failure, unlike showSplash, which does nothing in
        // that case.
        if (rewardInfo.ad == null) {
            listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
            return;
        }
        rewardInfo.ad.showAd();
    }

    /**
     * Every value here is fixed, so each reward video request sends the same ad count, user ID,
     * orientation, reward name and amount.
     */
    private RewardOption buildRewardVideoOption(Activity activity) {
        return new RewardOption.Builder(activity)
                .setAdCount(1) //请求广告数量
                .setUserId("user123") //用户id
                .setOrientation(1) //屏幕方向
                .setRewardName("金币") //奖励名称
                .setRewardAmount(3) //奖励金额
                .setSkipLongTime(false)
                .build();
    }

    private MobADSize getBannerADSize() {
        return new MobADSize(-1, -2);//banner广告大小,宽度为父容器宽度,高度自适应
    }


    /**
     * Slot-specific step that loadNativeUnifiedAD runs after a load that returned at least one ad.
     */
    interface INativeAdProcessor {
        void process(List<MobNativeAd> nativeAds);
    }
}
