/*
 * Adapts one ad SDK to IAdSdk for banner, native feed, multi-feed, interstitial, splash and
 * reward-video placements. Most load methods first create a per-activity holder through
 * createSdkInfo, keyed by location and SDK, then start the SDK request; the SDK's callbacks fill
 * that holder and turn events into AdSdkListener calls such as onRenderDone, onFail, onShow and
 * onClick. Show methods later poll the same holder and attach or display what was loaded, and the
 * ready checks read it to judge splash and reward-video state. A load must therefore come before
 * its show or check for the same activity and location.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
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
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Map;

public class GDTAdSdkImpl extends BaseAdSdk {

    private static final String MOD = "sdk-gdt";
    private static final String COMP = "admgr";

    /**
     * Throws NullPointerException for a location type missing from SDK_LOC_TYPES, because the map
     * returns null for it.
     */
    public static String getLocType(AdLocType locType) {
        return SDK_LOC_TYPES.get(locType).cfgValue;
    }

    /**
     * Every feed location and the interstitial use custom native rendering, the reading banner
     * uses the banner format, and both splash locations use the splash format; filled once by an
     * instance initializer.
     */
    private static final Map<AdLocType, SdkLocType> SDK_LOC_TYPES = new ArrayMap<AdLocType, SdkLocType>() {
        {
            put(AdLocType.DETAIL_FEEDS, SdkLocType.CUSTOM_RENDER_V2);
            put(AdLocType.RACK_FEEDS, SdkLocType.CUSTOM_RENDER_V2);
            put(AdLocType.STORE_FEEDS, SdkLocType.CUSTOM_RENDER_V2);

            put(AdLocType.READ_BANNER, SdkLocType.BANNER_VER2);
            put(AdLocType.READ_INTERSTITIAL, SdkLocType.CUSTOM_RENDER_V2);
            put(AdLocType.READ_FEEDS, SdkLocType.CUSTOM_RENDER_V2);
            put(AdLocType.READ_REWARD_VIDEO, SdkLocType.REWARD_VIDEO);
            put(AdLocType.READ_SPLASH, SdkLocType.SPLASH);
            put(AdLocType.APP_LAUNCH_SPLASH, SdkLocType.SPLASH);
        }
    };

    /**
     * Passes AdSdk.GDT up, so it becomes part of every state key this adapter builds.
     */
    public GDTAdSdkImpl() {
        super(AdSdk.GDT);
    }

    @Override
    public void reqBanner(
            AdLocInfo locInfo, Activity activity, AdSdkConfig sdkInfo, AdSdkLocConfig sdkLocInfo,
            ViewGroup pageView, AdSdkListener listener) {

        // The banner is not put on the page here; onADReceive adds it once content has arrived.
        UnifiedBannerView banner = new UnifiedBannerView(activity, sdkInfo.appID, sdkLocInfo.locID,
                new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        Logger.logW(COMP, MOD, "load banner error {}", adError.getErrorMsg());
                        // Failures are logged and passed on with the code UtilHelper derives from
                        // the SDK error, plus the SDK's own message.
                        int errorCode = UtilHelper.getErrorCode(adError);
                        listener.onFail(errorCode, adError.getErrorMsg());
                    }

                    @Override
                    public void onADReceive() {
                        // Reads the holder filled right after construction; the parent check keeps
                        // a view already in a layout from being added a second time.
                        BannerInfo sdkInfo = getSdkInfo(activity, locInfo, BannerInfo.class);
                        if (sdkInfo.view != null && sdkInfo.view.getParent() == null) {
                            LayoutHelper.addView(pageView, sdkInfo.view);
                        }
                    }

                    @Override
                    public void onADExposure() {
                        // Banner callbacks have no ad ID, so null is passed to onShow and onClick.
                        listener.onShow(null);
                    }

                    @Override
                    public void onADClicked() {
                        listener.onClick(null);
                    }

                    @Override
                    public void onADCloseOverlay() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    @Override
                    public void onADOpenOverlay() {
                    }

                    @Override
                    public void onADClosed() {
                        listener.onClose();
                    }
                });

        // Stored before loadAD so that onADReceive, which looks the holder up by the same key,
        // finds the view.
        createSdkInfo(activity, locInfo, BannerInfo.class).view = banner;

        banner.loadAD();
    }

    @Override
    public void stopBanner(AdLocInfo locInfo, Activity activity, ViewGroup pageView) {
        // Takes the holder out of the store, removes its view from the page, then destroys it
        // through onClear; with no holder stored for this location nothing happens.
        BannerInfo sdkInfo = removeSdkInfo(activity, locInfo, BannerInfo.class);
        if (sdkInfo != null) {
            LayoutHelper.removeView(pageView, sdkInfo.view);
            sdkInfo.onClear();
        }
    }

    @Override
    public void loadFeeds(
            AdLocInfo locInfo, Activity activity, AdSdkConfig sdkInfo, AdSdkLocConfig locValue,
            AdSdkListener listener) {

        // Created before the request so the callback can fill it; showFeeds later polls it by the
        // same key.
        FeedsInfo feedsInfo = createSdkInfo(activity, locInfo, FeedsInfo.class);
        // Requests a single ad and uses only the first entry of the list.
        loadNativeUnifiedAD(activity, 1, sdkInfo, locValue, listener, ads -> {
            NativeUnifiedADData ad = ads.get(0);
            feedsInfo.ad = ad;

            // The ad view sits inside a NativeAdContainer layout, and bindActionToView ties clicks
            // on its ytr_ll_ad_content child to the ad.
            NativeAdContainer container = (NativeAdContainer) LayoutHelper.buildView(R.layout.ytr_adsdk_gdt_feeds_view);
            ADFeedsView sdkView = ADFeedsView_.build(GlobalData.getContext());
            sdkView.setData(ad.getDesc(), ad.getTitle(), ad.getIconUrl());
            container.addView(sdkView);

            UtilHelper.bindListener(ad, listener);
            UtilHelper.bindActionToView(activity, container, ad,
                    container.findViewById(R.id.ytr_ll_ad_content));

            feedsInfo.sdkView = container;

            // Sent only after the holder has both the ad and its view, so a showFeeds triggered
            // from this call finds them set.
            listener.onRenderDone();
        });
    }

    @Override
    public void showFeeds(AdLocInfo locInfo, Activity activity, ViewGroup view) {
        // Expects loadFeeds to have reported onRenderDone for this activity and location, since
        // sdkView is set only in that callback.
        FeedsInfo feedsInfo = pollSdkInfo(activity, locInfo, FeedsInfo.class);
        LayoutHelper.addView(view, feedsInfo.sdkView);
    }

    @Override
    public void reqMultiFeeds(
            AdLocInfo locInfo, Activity activity, int count, AdSdkConfig sdkInfo,
            AdSdkLocConfig locValue,
            AdSdkListener listener) {

        // The holder is reached through pollSdkInfo before the request, and the callback stores
        // the whole ad list in it.
        MultiFeedsInfo feedsInfo = pollSdkInfo(activity, locInfo, MultiFeedsInfo.class);

        loadNativeUnifiedAD(activity, count, sdkInfo, locValue, listener, ads -> {
            feedsInfo.ads = ads;

            // Every ad gets the listener, then each is wrapped with the activity in
            // MultiFeedsAdData, so onLoadDone receives one wrapper per ad in the order the SDK
            // returned them.
            Stream.of(ads).forEach(ad -> {
                UtilHelper.bindListener(ad, listener);
            });

            List sdkDatas = Stream.of(ads)
                    .map(ad -> new MultiFeedsAdData(ad, activity))
                    .collect(Collectors.toList());

            listener.onLoadDone(sdkDatas);
        });
    }

    @Override
    public void loadInterstitial(
            AdLocInfo locInfo, Activity activity, AdSdkConfig sdkInfo, AdSdkLocConfig locValue,
            AdSdkListener listener) {
        // Same flow as loadFeeds, but with the interstitial layout and the ad's image URL in place
        // of its icon URL.
        InterstitialInfo interstitialInfo = createSdkInfo(activity, locInfo, InterstitialInfo.class);

        loadNativeUnifiedAD(activity, 1, sdkInfo, locValue, listener, ads -> {
            NativeUnifiedADData ad = ads.get(0);
            interstitialInfo.ad = ad;

            NativeAdContainer container = (NativeAdContainer) LayoutHelper.buildView(R.layout.ytr_adsdk_gdt_interstitial_view);
            ADInterstitialView sdkView = ADInterstitialView_.build(GlobalData.getContext());
            sdkView.setData(ad.getDesc(), ad.getTitle(), ad.getImgUrl());
            container.addView(sdkView);

            UtilHelper.bindListener(ad, listener);
            UtilHelper.bindActionToView(activity, container, ad,
                    container.findViewById(R.id.ytr_ll_ad_content));

            interstitialInfo.sdkView = container;

            listener.onRenderDone();
        });
    }

    @Override
    public void showInterstitial(AdLocInfo locInfo, Activity activity, ViewGroup view) {
        // Expects loadInterstitial to have reported onRenderDone, since sdkView is set only in its
        // callback.
        InterstitialInfo interstitialInfo = pollSdkInfo(activity, locInfo, InterstitialInfo.class);
        LayoutHelper.addView(view, interstitialInfo.sdkView);
    }

    /**
     * Shared native request for feeds and interstitials: count is how many ads loadData asks for,
     * and processor runs only with a non-empty list. An empty result becomes ERROR_CODE_NOAD; an
     * SDK error is logged and forwarded with the code from UtilHelper.
     */
    private void loadNativeUnifiedAD(
            Activity activity, int count, AdSdkConfig sdkInfo, AdSdkLocConfig locValue,
            AdSdkListener listener, INativeUnifiedADProcessor processor) {
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, sdkInfo.appID, locValue.locID,
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> ads) {
                        if (CollectionUtils.isEmpty(ads)) {
                            listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                            return;
                        }

                        processor.process(ads);
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        Logger.logW(COMP, MOD, "load feeds error {}", adError.getErrorMsg());
                        int errorCode = UtilHelper.getErrorCode(adError);
                        listener.onFail(errorCode, adError.getErrorMsg());
                    }
                });
        nativeUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);

        nativeUnifiedAD.loadData(count);
    }

    @Override
    public void loadSplash(
            AdLocInfo locInfo, Activity activity, AdSdkConfig sdkInfo, AdSdkLocConfig locValue,
            ViewGroup adView, AdSdkListener listener) {

        // Created before fetching so onADLoaded can record the expiry; getReadySplash and
        // showSplash reach it by the same key.
        SplashInfo rInfo = createSdkInfo(activity, locInfo, SplashInfo.class);

        // Splash callbacks carry no ad object, so a random UUID identifies this ad in onShow and
        // onClick.
        String adID = BaseHelper.buildRandomRawAdID();
        SplashAD splashAD = new SplashAD(activity, sdkInfo.appID, locValue.locID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal is what the listener sees as completion; ticks and SDK exposure are
                // ignored, since onADPresent already reports the show.
                listener.onComplete();
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Logger.logW(COMP, MOD, "load splash error {}", adError.getErrorMsg());

                int errorCode = UtilHelper.getErrorCode(adError);
                listener.onFail(errorCode, adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                listener.onShow(adID);
            }

            @Override
            public void onADClicked() {
                listener.onClick(adID);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Logger.logV(COMP, MOD, "load splash done");
                // Set before onRenderDone so a readiness check made from the listener sees the
                // expiry rather than 0.
                rInfo.expireTimestamp = expireTimestamp;
                listener.onRenderDone();
            }
        }, 3000);

        // fetchAdOnly loads without showing; showSplash displays it later through showAd.
        rInfo.ad = splashAD;
        splashAD.fetchAdOnly();
    }

    @Override
    public AdReadyStatus getReadySplash(AdLocInfo locInfo, Activity activity) {
        // An expiry of 0 means onADLoaded has not run yet. The expiry is compared with
        // SystemClock.elapsedRealtime: with an expiry of 60000, a clock of 60000 gives NO_INVALID
        // and 59999 gives YES.
        SplashInfo sinfo = getSdkInfo(activity, locInfo, SplashInfo.class);
        if (sinfo.expireTimestamp == 0L) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        if (SystemClock.elapsedRealtime() >= sinfo.expireTimestamp) {
            return AdReadyStatus.NO_INVALID;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showSplash(AdLocInfo locInfo, Activity activity, ViewGroup adView) {
        // Expects loadSplash to have stored the SplashAD in this holder.
        SplashInfo rInfo = pollSdkInfo(activity, locInfo, SplashInfo.class);
        rInfo.ad.showAd(adView);
    }

    @Override
    public void loadRewardVideo(
            Activity activity, AdLocInfo locInfo, AdSdkConfig sdkInfo, AdSdkLocConfig locValue,
            AdSdkListener listener) {

        // The holder keeps only the RewardVideoAD; readiness later asks that object whether it was
        // shown and when it expires.
        RewardVideoInfo rInfo = createSdkInfo(activity, locInfo, RewardVideoInfo.class);

        String adID = BaseHelper.buildRandomRawAdID();
        // Built with the application context; the activity is needed only later, in showAD.
        RewardVideoAD rv = new RewardVideoAD(GlobalData.getContext(), sdkInfo.appID,
                locValue.locID, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
                Logger.logV(COMP, MOD, "reward video is cached");
                // The listener hears that the ad is ready only once the video is cached, not on
                // onADLoad.
                listener.onRenderDone();
            }

            @Override
            public void onADShow() {
                Logger.logV(COMP, MOD, "reward video is show");
            }

            @Override
            public void onADExpose() {
                // Exposure, not onADShow, is what the listener gets as the start of play.
                listener.onPlayStart();
            }

            public void onReward() {
                listener.onVerifySucc();
            }

            @Override
            public void onADClick() {
                listener.onClick(adID);
            }

            @Override
            public void onVideoComplete() {
                listener.onPlayComplete();
            }

            @Override
            public void onADClose() {
                listener.onClose();
            }

            @Override
            public void onError(com.qq.e.comm.util.AdError adError) {
                Logger.logW(COMP, MOD, "load reward video error {}", adError.getErrorMsg());

                int errorCode = UtilHelper.getErrorCode(adError);
                listener.onFail(errorCode, adError.getErrorMsg());
            }
        });
        rInfo.ad = rv;

        rv.loadAD();
    }

    @Override
    public AdReadyStatus getReadyRewardVideo(Activity activity, AdLocInfo locInfo) {
        RewardVideoInfo rInfo = getSdkInfo(activity, locInfo, RewardVideoInfo.class);
        // Checked in order: not loaded, already shown, then expiry with a one-second margin. With
        // an expiry of 50000, a clock of 49000 gives NO_INVALID because 49000 >= 50000 - 1000,
        // while 48999 gives YES.
        if (rInfo.ad == null) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        if (rInfo.ad.hasShown()) {
            return AdReadyStatus.NO_SHOWED;
        }
        if (SystemClock.elapsedRealtime() >= rInfo.ad.getExpireTimestamp() - 1000L) {
            return AdReadyStatus.NO_INVALID;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showRewardVideo(
            AdLocInfo locInfo, Activity activity, AdSdkListener listener) {

        RewardVideoInfo rInfo = pollSdkInfo(activity, locInfo, RewardVideoInfo.class);
        // With no ad stored, the failure goes to the listener and nothing is shown.
        if (rInfo.ad == null) {
            listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
            return;
        }

        rInfo.ad.showAD(activity);
    }

    // Handles the ads delivered by a successful native unified load.
    interface INativeUnifiedADProcessor {
        /**
         * Called from the SDK's load callback, and only with a non-empty list.
         */
        void process(List<NativeUnifiedADData> ads);
    }
}
