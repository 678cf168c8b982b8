package com.mob.adsdk.reward;

/**
 * Stand-in for the MobTech MobAD SDK's MobRewardVideo (SDK not served): one loaded reward video.
 * The stand-in loader never delivers one.
 */
public interface MobRewardVideo {
    boolean hasShown();

    /** Elapsed-realtime ms until which the video may be shown. */
    long getExpireTimestamp();

    void showAd();
}
