/*
 * Adapts one express ad to the shared ad-data interface. buildView returns the SDK's own rendered
 * view rather than inflating a layout.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alnorix.reader.base.ad.sdk.IAdData;

/**
 * Multi feeds ad data
 *
 */
public class MultiFeedsAdData implements IAdData {

    private TTNativeExpressAd ad;

    public MultiFeedsAdData(TTNativeExpressAd data) {
        ad = data;
    }

    @Override
    public View buildView() {
        return ad.getExpressAdView();
    }
}
