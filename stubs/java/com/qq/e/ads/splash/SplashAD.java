package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ads) SDK's SplashAD (SDK not served; ads come from the maker's
 * servers): fetching or showing ends in onNoAD on the main thread and leaves the container empty.
 */
public class SplashAD {
    private final SplashADListener mListener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        mListener = listener;
    }

    public SplashAD(Context context, String appId, String posId, SplashADListener listener,
            int fetchDelay) {
        this(context, posId, listener);
    }

    public void fetchAndShowIn(ViewGroup container) {
        reportNoAd();
    }

    public void fetchAdOnly() {
        reportNoAd();
    }

    public void showAd(ViewGroup container) {
        reportNoAd();
    }

    private void reportNoAd() {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onNoAD(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }
}
