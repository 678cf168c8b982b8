package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedAD (SDK not served; ads come from the
 * maker's servers): every load ends in onNoAD on the main thread.
 */
public class NativeUnifiedAD {
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        mListener = listener;
    }

    public NativeUnifiedAD(Context context, String appId, String posId,
            NativeADUnifiedListener listener) {
        this(context, posId, listener);
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        // Only download ads ask for confirmation, and no ad is ever delivered.
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onNoAD(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }
}
