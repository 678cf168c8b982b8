package com.mob.adsdk.reward;

import android.app.Activity;

import com.mob.adsdk.MobAdSdk;

/**
 * Stand-in for the MobTech MobAD SDK's RewardVideoAdLoader (SDK not served; videos come from the
 * maker's servers): a load, from any thread, ends in onAdError (no fill) on the main thread.
 */
public class RewardVideoAdLoader {
    private final RewardVideoAdListener mListener;

    public RewardVideoAdLoader(Activity activity, String posId, RewardVideoAdListener listener,
            RewardOption option) {
        mListener = listener;
    }

    public void loadAd() {
        MobAdSdk.postToMain(() -> mListener.onAdError(MobAdSdk.NO_FILL, MobAdSdk.NO_FILL_MSG));
    }
}
