package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mob.adsdk.MobAdSdk;

/**
 * Stand-in for the MobTech MobAD SDK's NativeAdLoader (SDK not served; ads come from the maker's
 * servers): a load, from any thread, ends in onAdError (no fill) on the main thread.
 */
public class NativeAdLoader {
    private final NativeAdListener mListener;

    public NativeAdLoader(Activity activity, String posId, NativeAdListener listener,
            FrameLayout.LayoutParams adLogoParams) {
        mListener = listener;
    }

    public void loadAd() {
        MobAdSdk.postToMain(() -> mListener.onAdError(MobAdSdk.NO_FILL, MobAdSdk.NO_FILL_MSG));
    }
}
