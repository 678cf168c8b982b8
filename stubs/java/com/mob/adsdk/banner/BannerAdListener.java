package com.mob.adsdk.banner;

/**
 * Stand-in for the MobTech MobAD SDK's BannerAdListener (SDK not served): banner events; the
 * stand-in only ever calls onError.
 */
public interface BannerAdListener {
    void onLoaded(BannerAd ad);

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String message);
}
