package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ads) SDK's UnifiedBannerView (SDK not served; ads come from the
 * maker's servers): an empty banner view whose load always ends in onNoAD on the main thread.
 */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String appId, String posId,
            UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onNoAD(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }

    public void destroy() {
        removeAllViews();
    }
}
