package com.mob.adsdk.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.mob.adsdk.MobAdSdk;
import com.mob.adsdk.nativ.express.MobADSize;

/**
 * Stand-in for the MobTech MobAD SDK's BannerAdLoader (SDK not served; ads come from the maker's
 * servers): a load, from any thread, ends in onError (no fill) on the main thread.
 */
public class BannerAdLoader {
    private final BannerAdListener mListener;

    public BannerAdLoader(Activity activity, ViewGroup container, MobADSize size, String posId,
            BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        MobAdSdk.postToMain(() -> mListener.onError(MobAdSdk.NO_FILL, MobAdSdk.NO_FILL_MSG));
    }

    public void destroy() {
        // Nothing was loaded, so nothing is held.
    }
}
