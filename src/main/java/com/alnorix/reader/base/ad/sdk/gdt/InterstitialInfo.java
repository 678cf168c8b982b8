/*
 * Holds one native interstitial ad and its SDK view. onClear destroys the ad and nulls both
 * fields, so a second clear does nothing.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * Interstitial ad info
 */
public class InterstitialInfo extends ActivityLifeCycler.LifeData {
    public NativeUnifiedADData ad;
    public View sdkView;

    @Override
    public void onClear() {
        if(ad != null) {
            ad.destroy();
            ad = null;
        }
        sdkView = null;
    }
}
