/*
 * Pairs a reward video ad with the raw ad id in a record type taken from ActivityLifeCycler.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import com.mob.adsdk.reward.MobRewardVideo;
import com.alnorix.reader.base.util.ActivityLifeCycler;

/**
 * 广告拓展信息
 *
 */
public class RewardVideoInfo extends ActivityLifeCycler.LifeData {

    public MobRewardVideo ad;
    public String rawAdID; // 广告id

    /**
     * 清理资源
     */
    @Override
    public void onClear() {
    }

}
