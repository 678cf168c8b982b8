package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

/**
 * Stand-in for the GDT (Tencent ads) SDK's RewardVideoAD (SDK not served; videos come from the
 * maker's servers): loading and showing end in onError (no fill) on the main thread, and no
 * video is ever cached.
 */
public class RewardVideoAD {
    private final RewardVideoADListener mListener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mListener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener,
            boolean volumeOn) {
        this(context, posId, listener);
    }

    public RewardVideoAD(Context context, String appId, String posId,
            RewardVideoADListener listener) {
        this(context, posId, listener);
    }

    public void loadAD() {
        reportNoAd();
    }

    public void showAD() {
        reportNoAd();
    }

    public void showAD(Activity activity) {
        reportNoAd();
    }

    public boolean hasShown() {
        return false;
    }

    /** Elapsed-realtime ms until which the loaded video may be shown; 0 as none is loaded. */
    public long getExpireTimestamp() {
        return 0L;
    }

    public VideoAdValidity checkValidity() {
        return VideoAdValidity.NONE_CACHE;
    }

    private void reportNoAd() {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onError(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }
}
