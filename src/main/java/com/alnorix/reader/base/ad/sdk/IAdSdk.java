/*
 * Operations each ad SDK implementation provides, grouped by format. Reward video, splash, feeds
 * and interstitial are loaded and later shown, banner is requested and stopped, and multi-feeds
 * are requested by count. The listener is given only to the load and request calls, so a show call
 * has no listener of its own.
 */
package com.alnorix.reader.base.ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.info.config.AdSdkLocConfig;

public interface IAdSdk {
    void init();

    /**
     * Unlike the other load methods, the reward video calls take the Activity before the
     * AdLocInfo. The config parameter is written fully qualified because the same-named annotation
     * in this package would otherwise be used.
     */
    void loadRewardVideo(Activity activity,AdLocInfo locInfo, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, AdSdkListener listener);
    /**
     * Returns an AdReadyStatus for a loaded reward video, taking Activity first like
     * loadRewardVideo.
     */
    AdReadyStatus getReadyRewardVideo(Activity activity, AdLocInfo locInfo);
    void showRewardVideo(AdLocInfo locInfo, Activity activity, AdSdkListener listener);

    void loadSplash(AdLocInfo locInfo, Activity activity, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, ViewGroup container, AdSdkListener listener);
    AdReadyStatus getReadySplash(AdLocInfo locInfo, Activity activity);
    void showSplash(AdLocInfo locInfo, Activity activity, ViewGroup container);

    void reqBanner(AdLocInfo locInfo, Activity activity, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, ViewGroup container, AdSdkListener listener);
    void stopBanner(AdLocInfo locInfo, Activity activity, ViewGroup container);

    /**
     * Takes a count of ads to request, unlike loadFeeds, which has no count.
     */
    void reqMultiFeeds(AdLocInfo locInfo, Activity activity, int count, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, AdSdkListener listener);

    void loadFeeds(AdLocInfo locInfo, Activity activity, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, AdSdkListener listener);
    void showFeeds(AdLocInfo locInfo, Activity activity, ViewGroup container);

    void loadInterstitial(AdLocInfo locInfo, Activity activity, com.alnorix.reader.info.config.AdSdkConfig sdkConfig, AdSdkLocConfig locConfig, AdSdkListener listener);
    void showInterstitial(AdLocInfo locInfo, Activity activity, ViewGroup container);

    void exit();
}
