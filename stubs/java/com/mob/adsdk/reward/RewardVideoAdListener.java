package com.mob.adsdk.reward;

/**
 * Stand-in for the MobTech MobAD SDK's RewardVideoAdListener (SDK not served): reward video
 * events; the stand-in only ever calls onAdError.
 */
public interface RewardVideoAdListener {
    void onAdLoad(MobRewardVideo ad);

    void onVideoCached();

    void onAdShow();

    void onAdExpose();

    void onReward(boolean verify, int amount, String name);

    void onVideoComplete();

    void onAdClosed();

    void onAdClick();

    void onAdError(int code, String message);
}
