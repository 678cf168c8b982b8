/*
 * Holds a list of native ads; onClear destroys each ad in turn, and Stream.ofNullable turns a null
 * list into an empty pass.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * 广告拓展信息
 *
 */
public class MultiFeedsInfo extends ActivityLifeCycler.LifeData {

    public List<MobNativeAd> ads;

    public void onClear() {
        Stream.ofNullable(ads).forEach(item -> {
            item.destroy();
        });
    }

}
