/*
 * Holds one native ad and its view for an interstitial. onClear destroys the ad, then drops the
 * view reference without destroying it, so repeat calls do nothing.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import android.view.View;

import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * 广告拓展信息
 *
 */
public class InterstitialInfo extends ActivityLifeCycler.LifeData {

    public MobNativeAd ad;
    public View sdkView;

    public void onClear() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        sdkView = null;
    }

}
