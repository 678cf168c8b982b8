package com.mob.adsdk.splash;

/**
 * Stand-in for the MobTech MobAD SDK's SplashAd (SDK not served): one loaded splash. The stand-in
 * loader never delivers one.
 */
public interface SplashAd {
    void setInteractionListener(InteractionListener listener);

    void showAd();

    interface InteractionListener {
        void onAdClick();
    }
}
