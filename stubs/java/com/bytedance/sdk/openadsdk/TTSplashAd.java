package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Pangle ads SDK's TTSplashAd (SDK not served): one loaded splash ad. The
 * stand-in loader never delivers one.
 */
public interface TTSplashAd {
    View getSplashView();

    /** 4 marks an app-download ad. */
    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
