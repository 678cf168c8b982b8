package com.mob.adsdk.banner;

import android.view.View;

/**
 * Stand-in for the MobTech MobAD SDK's BannerAd (SDK not served): one loaded banner. The stand-in
 * loader never delivers one.
 */
public interface BannerAd {
    View getAdView();

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdClick();
    }
}
