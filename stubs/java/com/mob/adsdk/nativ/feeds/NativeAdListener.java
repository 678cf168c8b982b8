package com.mob.adsdk.nativ.feeds;

import java.util.List;

/**
 * Stand-in for the MobTech MobAD SDK's NativeAdListener (SDK not served): native ad events; the
 * stand-in only ever calls onAdError.
 */
public interface NativeAdListener {
    void onAdLoaded(List<MobNativeAd> ads);

    void onAdExposure();

    void onAdClosed();

    void onAdError(int code, String message);
}
