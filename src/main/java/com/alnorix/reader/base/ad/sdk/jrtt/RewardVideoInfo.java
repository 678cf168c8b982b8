package com.alnorix.reader.base.ad.sdk.jrtt;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * Reward video data info
 *
 */
public class RewardVideoInfo extends ActivityLifeCycler.LifeData {
    /**
     * Held only as a reference; onClear leaves it set.
     */
    public TTRewardVideoAd ad;

    @Override
    public void onClear() {
        // Nothing to release
    }
}
