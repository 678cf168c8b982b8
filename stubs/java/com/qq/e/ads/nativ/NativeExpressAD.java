package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressAD (SDK not served; ads come from the
 * maker's servers): every load ends in onNoAD on the main thread.
 */
public class NativeExpressAD {
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String posId,
            NativeExpressADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
        // Applies to video ads only, and no ad is ever delivered.
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onNoAD(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }
}
