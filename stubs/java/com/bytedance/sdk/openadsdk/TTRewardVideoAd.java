package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle ads SDK's TTRewardVideoAd (SDK not served): one loaded reward video.
 * The stand-in loader never delivers one.
 */
public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    /** onRewardVerify has a body because not every caller implements this form. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        default void onRewardVerify(boolean verify, int amount, String name, int errorCode,
                String errorMsg) {
        }

        void onSkippedVideo();
    }
}
