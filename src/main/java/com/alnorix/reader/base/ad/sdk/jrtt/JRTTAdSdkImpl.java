/*
 * Connects the app's ad placements to the TTAdSdk library: each request builds an AdSlot from the
 * placement's configured code ID, loads it through a TTAdNative, and forwards the SDK callbacks to
 * an AdSdkListener. Loaded ads are kept in info objects keyed by activity and location. Load
 * methods make them with createSdkInfo, readiness checks read them with getSdkInfo, and show
 * methods take them out with pollSdkInfo, so a load must come before its show. Feeds and
 * interstitials share two express loaders that send errors and empty results to onFail and pass
 * non-empty lists to a processor lambda. Banners render several ads into one container and rotate
 * them, while splash and reward video track click, completion and reward events.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.alnorix.base.system.ScreenUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.base.BaseAdSdk;
import com.alnorix.reader.base.ad.sdk.base.BaseHelper;
import com.alnorix.reader.base.ad.util.LayoutHelper;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.HandlerHelper;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JRTTAdSdkImpl extends BaseAdSdk {

    /**
     * Module and component tags passed to every Logger call in this class.
     */
    private static final String MOD = "sdk-jrtt";
    private static final String COMP = "admgr";

    /**
     * Maps the app's placement types to the SDK ad kinds: six feed, banner and interstitial
     * placements use EXPRESS, one uses REWARD_VIDEO and two use SPLASH.
     */
    private static final Map<AdLocType, SdkLocType> SDK_LOC_TYPES = new ArrayMap<AdLocType, SdkLocType>() {{
        put(AdLocType.DETAIL_FEEDS, SdkLocType.EXPRESS);
        put(AdLocType.RACK_FEEDS, SdkLocType.EXPRESS);
        put(AdLocType.STORE_FEEDS, SdkLocType.EXPRESS);
        put(AdLocType.READ_BANNER, SdkLocType.EXPRESS);
        put(AdLocType.READ_INTERSTITIAL, SdkLocType.EXPRESS);
        put(AdLocType.READ_FEEDS, SdkLocType.EXPRESS);
        put(AdLocType.READ_REWARD_VIDEO, SdkLocType.REWARD_VIDEO);
        put(AdLocType.READ_SPLASH, SdkLocType.SPLASH);
        put(AdLocType.APP_LAUNCH_SPLASH, SdkLocType.SPLASH);
    }};

    /**
     * The argument must be one of the nine mapped keys; any other value makes get return null, and
     * reading cfgValue from it throws NullPointerException.
     */
    public static String getLocType(AdLocType adLocType) {
        return SDK_LOC_TYPES.get(adLocType).cfgValue;
    }

    public JRTTAdSdkImpl() {
        super(AdSdk.JRTT);
    }

    @Override
    public void reqBanner(final AdLocInfo loc, final Activity activity, AdSdkConfig sdkConfig, final AdSdkLocConfig locConfig, final ViewGroup bannerLayout, final AdSdkListener listener) {
        // Asks for up to three banner ads. A new TTAdNative is created for the given activity on
        // each request, and a non-empty result is handed to loopBanner for rendering and rotation.
        AdSlot bannerSlot = buildBannerSlot(locConfig, 3);
        final TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(activity);
        ttan.loadBannerExpressAd(bannerSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int errorCode, String message) {
                Logger.logW(COMP, MOD, "load-banner error {} -> {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (CollectionUtils.isEmpty(ads)) {
                    // ERROR_CODE_NOAD is the code this class reports for an empty or null result
                    // in every load path.
                    listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                    return;
                }
                Logger.logV(COMP, MOD, "load-banner done.  num {}", ads.size());
                loopBanner(loc, ads, bannerLayout, activity, listener);
            }
        });
    }

    @Override
    public void stopBanner(AdLocInfo loc, Activity activity, ViewGroup bannerLayout) {
        // Views are cleared first. Then the stored BannerInfo is removed, so a later lookup for
        // this location finds nothing. onClear runs only when a banner was stored, so calling stop
        // with nothing loaded just empties the layout.
        LayoutHelper.removeView(bannerLayout, null);

        ActivityLifeCycler.LifeData bi = removeSdkInfo(activity, loc, BannerInfo.class);
        if (bi != null) {
            bi.onClear();
        }
    }

    /**
     * Banner slots use a fixed accepted size of 600 by 60, unlike feeds and interstitials, whose
     * width comes from getShowWidth.
     */
    private AdSlot buildBannerSlot(AdSdkLocConfig locConfig, int adCount) {
        return new AdSlot.Builder()
            .setCodeId(locConfig.locID)
            .setSupportDeepLink(true)
            .setAdCount(adCount)
            .setExpressViewAcceptedSize(600, 60)
            .build();
    }

    /**
     * Hides the children without removing them, so the loop can show any of them again later.
     */
    private void childViewGone(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Renders every loaded ad into the container. Each view that renders is added hidden and
     * collected in avs, and BannerLoopManager then shows one view at a time.
     */
    private void loopBanner(final AdLocInfo loc, List<TTNativeExpressAd> ads, final ViewGroup container, final Activity activity, final AdSdkListener listener) {
        final List<View> avs = new ArrayList<>();

        // Emptying the container first means it holds only views from this batch of ads.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        // Called with the view to display: it hides every child, moves the chosen view to the top
        // of the drawing order and makes only that view visible.
        final BannerLoopManager loopManager = new BannerLoopManager(v -> {
            childViewGone(container);
            container.bringChildToFront(v);
            v.setVisibility(View.VISIBLE);
        });

        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    listener.onClick(BaseHelper.buildRawAdID(view));
                }

                @Override
                public void onAdShow(View view, int type) {
                    listener.onShow(BaseHelper.buildRawAdID(view));
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Logger.logW(COMP, MOD, "render-banner error {} -> {}", code, msg);
                    listener.onFail(code, msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Each view is added as GONE, so its visibility is decided only by the loop
                    // callback and never by the render itself.
                    view.setVisibility(View.GONE);
                    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    avs.add(view);
                    // start looping as soon as the first banner has rendered
                    if (avs.size() == 1) {
                        // avs is passed as the same list object, so banners that render after the
                        // first are appended to the list the loop already holds.
                        loopManager.startLoop(avs);
                    }
                    // This runs once per banner that renders, so with three ads the listener can
                    // get onRenderDone up to three times.
                    listener.onRenderDone();
                }
            });
            ad.render();
        }
        // Runs right after the render() calls return, while render callbacks may still be pending.
        // It stores the loop manager and ads so stopBanner can clear them.
        BannerInfo bi = createSdkInfo(activity, loc, BannerInfo.class);
        bi.loopManager = loopManager;
        bi.ads = ads;
    }

    // ---------------------------------------- feeds ----------------------------------------

    @Override
    public void loadFeeds(final AdLocInfo loc, final Activity activity, AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, final AdSdkListener listener) {
        // The info object exists before the request, and the processor fills in its ad later. With
        // a count of 1, only the first element of the list is used.
        final FeedsInfo fi = createSdkInfo(activity, loc, FeedsInfo.class);
        loadBannerExpressAd(loc, activity, 1, locConfig, listener, adList -> {
            fi.ad = adList.get(0);
            bindListener(fi.ad, listener);

            fi.ad.render();
        });
    }

    @Override
    public void showFeeds(AdLocInfo loc, Activity activity, ViewGroup container) {
        FeedsInfo fi = pollSdkInfo(activity, loc, FeedsInfo.class);
        // Polling removes the feed info, so a loaded feed is shown once. The view was already
        // rendered during load.
        LayoutHelper.addView(container, fi.ad.getExpressAdView());
    }

    /**
     * Builds a slot with the screen-based width and a height of 0. Load errors and empty lists go
     * to onFail, and only a non-empty list reaches the processor.
     */
    private void loadBannerExpressAd(final AdLocInfo loc, final Activity activity, int count, AdSdkLocConfig locConfig, final AdSdkListener listener, final INativeExpressAdProcessor processor) {
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(locConfig.locID)
            .setSupportDeepLink(true)
            .setAdCount(count)
            .setExpressViewAcceptedSize(getShowWidth(loc), 0)
            .build();

        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Logger.logW(COMP, MOD, "load-banner-express error {} -> {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                if (CollectionUtils.isEmpty(adList)) {
                    listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                    return;
                }
                Logger.logV(COMP, MOD, "load-banner-express done");
                processor.process(adList);
            }
        });
    }

    // ---------------------------------------- multi feed ----------------------------------------

    @Override
    public void reqMultiFeeds(final AdLocInfo loc, final Activity activity, final int count, AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, final AdSdkListener listener) {
        final MultiFeedsInfo mfi = pollSdkInfo(activity, loc, MultiFeedsInfo.class);
        // Every returned ad gets the shared listener and is rendered. onLoadDone is then called at
        // once with the wrapped ads, before any render result, so onRenderDone or onFail for each
        // ad arrives after it.
        loadNativeExpressAd(loc, activity, count, locConfig, listener, adList -> {
            mfi.ads = adList;
            Stream.of(adList).forEach(ad -> {
                bindListener(ad, listener);
                ad.render();
            });
            listener.onLoadDone(Stream.of(adList).map(MultiFeedsAdData::new).collect(Collectors.toList()));
        });
    }

    // ---------------------------------------- interstial ----------------------------------------

    @Override
    public void loadInterstitial(final AdLocInfo loc, final Activity activity, AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, final AdSdkListener listener) {
        // Follows the same pattern as loadFeeds, but uses the native express loader, which also
        // sends a height.
        final InterstitialInfo ii = createSdkInfo(activity, loc, InterstitialInfo.class);
        loadNativeExpressAd(loc, activity, 1, locConfig, listener, adList -> {
            ii.ad = adList.get(0);
            bindListener(ii.ad, listener);
            ii.ad.render();
        });
    }

    @Override
    public void showInterstitial(AdLocInfo loc, Activity activity, ViewGroup container) {
        InterstitialInfo ii = pollSdkInfo(activity, loc, InterstitialInfo.class);
        // Polling removes the stored interstitial, so each load is shown once.
        LayoutHelper.addView(container, ii.ad.getExpressAdView());
    }

    /**
     * Differs from loadBannerExpressAd in calling loadNativeExpressAd, passing getShowHeight as
     * the height and logging an empty result before failing.
     */
    private void loadNativeExpressAd(final AdLocInfo loc, final Activity activity, int count, AdSdkLocConfig locConfig, final AdSdkListener listener, final INativeExpressAdProcessor processor) {
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(locConfig.locID)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(getShowWidth(loc), getShowHeight(loc))
            .setAdCount(count)
            .build();

        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Logger.logW(COMP, MOD, "load-native-express error {} -> {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
                if (CollectionUtils.isEmpty(adList)) {
                    Logger.logW(COMP, MOD, "load-native-express fail, data list is empty.");
                    listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                    return;
                }
                Logger.logV(COMP, MOD, "load-native-express done");
                processor.process(adList);
            }
        });
    }

    /**
     * The screen width goes through px2dip, then the placement margin is subtracted once for each
     * side. For example, if px2dip gives 360 and showViewMargin is 15, the width is 360 - 30 =
     * 330.
     */
    private int getShowWidth(AdLocInfo loc) {
        int width = ScreenUtils.getWidth(GlobalData.getContext());
        int w = ScreenUtils.px2dip(GlobalData.getContext(), width) - (loc.type.config.showViewMargin() * 2);
        return w;
    }

    /**
     * A showHeight of -1 is sent as 0, the same height the banner express loader always uses. Any
     * other value, such as 250, is passed through unchanged.
     */
    private int getShowHeight(AdLocInfo loc) {
        return loc.type.showHeight() == -1 ? 0 : loc.type.showHeight();
    }

    private void bindListener(TTNativeExpressAd ad, final AdSdkListener listener) {
        // The raw ID is built once from the ad object, so every callback reports the same ID. The
        // banner listener instead builds it from the callback's view each time.
        final String rawAdID = BaseHelper.buildRawAdID(ad);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View v, int t) {
                listener.onClick(rawAdID);
            }

            @Override
            public void onAdShow(View v, int t) {
                listener.onShow(rawAdID);
            }

            @Override
            public void onRenderFail(View v, String message, int errorCode) {
                Logger.logW(COMP, MOD, "render-feeds error {} -> {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onRenderSuccess(View v, float w, float h) {
                Logger.logV(COMP, MOD, "render-feeds succ");
                // Sent once per ad that renders, so for multi feeds the listener can get it once
                // for each ad.
                listener.onRenderDone();
            }
        });
    }

    // ---------------------------------------- splash ----------------------------------------

    @Override
    public void loadSplash(final AdLocInfo loc, final Activity activity, AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, final ViewGroup container, final AdSdkListener listener) {
        // The splash slot sets only an image size of 1080 by 1920 and no ad count. The 3000 passed
        // at the end of loadSplashAd is the load timeout in milliseconds, and onTimeout reports
        // ERROR_CODE_TIMEOUT when it runs out.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(locConfig.locID)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build();
        // Created before the load, so getReadySplash finds the info and returns NO_NOTLOADED until
        // sdkView is set.
        final SplashInfo info = createSdkInfo(activity, loc, SplashInfo.class);
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Logger.logW(COMP, MOD, "load-splash error {} -> {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onTimeout() {
                listener.onFail(ERROR_CODE_TIMEOUT, ERROR_MESSAGE_TIMEOUT);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
                    return;
                }
                Logger.logV(COMP, MOD, "load splash done");

                // Holds one flag per loaded splash, shared by the click and time-over callbacks.
                final StatusInfo statusInfo = new StatusInfo();
                final String rawAdID = BaseHelper.buildRawAdID(ad);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, int type) {
                        // The flag is set before onComplete is scheduled 200 ms later on the main
                        // thread, so a later time-over sees the click and does not complete a
                        // second time.
                        statusInfo.isClicked = true;
                        listener.onClick(rawAdID);
                        HandlerHelper.postToMain(() -> listener.onComplete(), 200L);
                    }

                    @Override
                    public void onAdShow(View v, int type) {
                        listener.onShow(rawAdID);
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onComplete();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Completes only when the user has not clicked, because the click path has
                        // already scheduled onComplete.
                        if (!statusInfo.isClicked) {
                            listener.onComplete();
                        }
                    }
                });
                // Only the splash view is kept. onRenderDone is reported once the view is
                // captured, although it is not yet attached to any container.
                info.sdkView = ad.getSplashView();

                listener.onRenderDone();
            }
        }, 3000);
    }

    @Override
    public AdReadyStatus getReadySplash(final AdLocInfo loc, final Activity activity) {
        // getSdkInfo reads without removing, so checking readiness does not use up the loaded
        // splash.
        SplashInfo info = getSdkInfo(activity, loc, SplashInfo.class);
        if (info.sdkView == null) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showSplash(final AdLocInfo loc, final Activity activity, final ViewGroup container) {
        // The info is removed even when sdkView is null. In that case the container is left as it
        // was.
        SplashInfo info = pollSdkInfo(activity, loc, SplashInfo.class);
        if (info.sdkView != null) {
            container.removeAllViews();
            container.addView(info.sdkView);
        }
    }

    // ---------------------------------------- reward video ----------------------------------------

    @Override
    public void loadRewardVideo(final Activity activity, final AdLocInfo loc, AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, final AdSdkListener listener) {
        // Uses the app context instead of the activity. The activity serves only to key the stored
        // info and, later, to show the video.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(GlobalData.getContext());
        AdSlot adSlot = buildRewardVideoSlot(locConfig);

        final RewardVideoInfo info = createSdkInfo(activity, loc, RewardVideoInfo.class);
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Logger.logW(COMP, MOD, "load reward video fail {} - {}", errorCode, message);
                listener.onFail(errorCode, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // The ad is stored as soon as it loads, so getReadyRewardVideo can return YES
                // before onRewardVideoCached has reported onRenderDone.
                info.ad = rewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Logger.logV(COMP, MOD, "reward video is cached");
                // onRenderDone is tied to the cached callback, not to the load callback.
                listener.onRenderDone();
            }
        });
    }

    @Override
    public AdReadyStatus getReadyRewardVideo(final Activity activity, final AdLocInfo loc) {
        // Reads without removing, so checking readiness leaves the ad in place for
        // showRewardVideo.
        RewardVideoInfo info = getSdkInfo(activity, loc, RewardVideoInfo.class);
        if (info.ad == null) {
            return AdReadyStatus.NO_NOTLOADED;
        }
        return AdReadyStatus.YES;
    }

    @Override
    public void showRewardVideo(final AdLocInfo loc, final Activity activity, final AdSdkListener listener) {
        // Polling removes the stored ad, so a loaded reward video can be shown only once. A second
        // show gets ERROR_CODE_NOAD.
        RewardVideoInfo info = pollSdkInfo(activity, loc, RewardVideoInfo.class);

        if (info.ad == null) {
            listener.onFail(ERROR_CODE_NOAD, ERROR_MESSAGE_NOAD);
            return;
        }

        final String rawAdID = BaseHelper.buildRawAdID(info.ad);
        // Maps SDK events to listener events: show goes to onPlayStart, a bar click to onClick,
        // close to onClose, completion to onPlayComplete and a video error to
        // ERROR_CODE_VIDEOERROR.
        info.ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onPlayStart();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onClick(rawAdID);
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }

            @Override
            public void onVideoComplete() {
                listener.onPlayComplete();
            }

            @Override
            public void onVideoError() {
                listener.onFail(ERROR_CODE_VIDEOERROR, ERROR_MESSAGE_VIDEOERROR);
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only a positive verification reaches onVerifySucc. The amount and name are
                // ignored, and a false result produces no callback.
                if (rewardVerify) {
                    listener.onVerifySucc();
                }
            }

            // Skipping the video produces no listener callback here.
            @Override
            public void onSkippedVideo() {
            }
        });
        // The interaction listener is set before the show, so events from the start of playback
        // are caught.
        info.ad.showRewardVideoAd(activity);
    }

    /**
     * Only the code ID comes from the placement config. The reward name, amount, user ID and
     * orientation are fixed for every reward video slot.
     */
    private AdSlot buildRewardVideoSlot(AdSdkLocConfig locConfig) {
        return new AdSlot.Builder()
            .setCodeId(locConfig.locID)
            .setSupportDeepLink(true)
            .setRewardName("金币")
            .setRewardAmount(3)  //奖励的数量
            .setUserID("user123")//用户id
            .setOrientation(1)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build();
    }

    /**
     * Receives only non-empty lists, because both express loaders send empty or null results to
     * onFail instead. That is why callers can read index 0 directly.
     */
    interface INativeExpressAdProcessor {
        void process(List<TTNativeExpressAd> adList);
    }

    /**
     * A mutable holder that the anonymous splash callbacks can update and read, since a local
     * boolean could not be changed from inside them.
     */
    static class StatusInfo {
        public boolean isClicked;
    }
}
