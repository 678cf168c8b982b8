/*
 * Holds one express feed ad. onClear destroys it and nulls the field, so repeated clears do
 * nothing.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * Feeds ad info
 *
 */
public class FeedsInfo extends ActivityLifeCycler.LifeData {
    public TTNativeExpressAd ad;

    @Override
    public void onClear() {
        if(ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
