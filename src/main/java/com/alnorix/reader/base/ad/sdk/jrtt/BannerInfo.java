/*
 * Holds banner ads and the loop that rotates their views. onClear stops the loop before destroying
 * the ads, so no pending tick shows a destroyed ad's view.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * Banner ad info
 */
public class BannerInfo extends ActivityLifeCycler.LifeData {
    public List<TTNativeExpressAd> ads;
    public BannerLoopManager loopManager;

    @Override
    public void onClear() {
        if(loopManager != null) {
            loopManager.endLoop();
        }

        Stream.ofNullable(ads).forEach(TTNativeExpressAd::destroy);
    }
}
