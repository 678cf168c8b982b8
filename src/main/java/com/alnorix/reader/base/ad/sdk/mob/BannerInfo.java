/*
 * Holds one banner loader for a lifecycle-bound record; onClear destroys it and nulls the field,
 * so a second call does nothing.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import com.mob.adsdk.banner.BannerAdLoader;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * 广告拓展信息
 *
 */
public class BannerInfo extends ActivityLifeCycler.LifeData {

    public BannerAdLoader ad;

    public void onClear() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

}
