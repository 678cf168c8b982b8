package com.mob.adsdk.splash;

/**
 * Stand-in for the MobTech MobAD SDK's SplashAdListener (SDK not served): splash events; the
 * stand-in only ever calls onError.
 */
public interface SplashAdListener {
    void onLoaded(SplashAd ad);

    void onAdExposure();

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onError(int code, String message);
}
