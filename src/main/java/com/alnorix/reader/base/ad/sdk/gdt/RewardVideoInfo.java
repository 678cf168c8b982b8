package com.alnorix.reader.base.ad.sdk.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * Reward video data info
 *
 */
public class RewardVideoInfo extends ActivityLifeCycler.LifeData {
    /**
     * Held only as a reference; onClear leaves it set.
     */
    public RewardVideoAD ad;

    @Override
    public void onClear() {
        // Nothing to release
    }
}
