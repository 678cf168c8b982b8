package com.mob.adsdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.MobAdSdk;

/**
 * Stand-in for the MobTech MobAD SDK's SplashAdLoader (SDK not served; ads come from the maker's
 * servers): a fetch, from any thread, ends in onError (no fill) on the main thread.
 */
public class SplashAdLoader {
    private final SplashAdListener mListener;

    public SplashAdLoader(Activity activity, ViewGroup container, View skipView, String posId,
            SplashAdListener listener, int timeout) {
        mListener = listener;
    }

    public void fetchOnly() {
        MobAdSdk.postToMain(() -> mListener.onError(MobAdSdk.NO_FILL, MobAdSdk.NO_FILL_MSG));
    }

    public void destroy() {
        // Nothing was loaded, so nothing is held.
    }
}
