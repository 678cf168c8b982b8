/*
 * Holds the express ads of a multi-feed slot. onClear destroys every ad in the list and does
 * nothing when the list is null.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * Multi feed ad list
 *
 */
public class MultiFeedsInfo extends ActivityLifeCycler.LifeData {

    public List<TTNativeExpressAd> ads;

    @Override
    public void onClear() {
        Stream.ofNullable(ads).forEach(TTNativeExpressAd::destroy);
    }
}
