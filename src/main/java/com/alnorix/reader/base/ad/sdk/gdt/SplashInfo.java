/*
 * Holds a loaded splash ad with an expiry timestamp. Clearing drops only the ad reference and
 * leaves the timestamp.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import com.qq.e.ads.splash.SplashAD;
import com.alnorix.reader.base.util.ActivityLifeCycler;

public class SplashInfo extends ActivityLifeCycler.LifeData {
    public SplashAD ad;

    public long expireTimestamp;

    @Override
    public void onClear() {
        ad = null;
    }
}
