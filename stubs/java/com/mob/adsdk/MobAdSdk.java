package com.mob.adsdk;

import android.os.Handler;
import android.os.Looper;

import com.mob.adsdk.widget.GrantCallback;

/**
 * Stand-in for the MobTech MobAD SDK's MobAdSdk (SDK not served; ads come from the maker's
 * servers): the privacy grant is confirmed on the main thread; the stand-in loaders report
 * NO_FILL there for every load.
 */
public final class MobAdSdk {
    public static final int NO_FILL = 40020;
    public static final String NO_FILL_MSG = "暂无广告";

    private MobAdSdk() {
    }

    public static void submitPrivacyGrantResult(boolean granted, GrantCallback<Void> callback) {
        if (callback != null) {
            postToMain(() -> callback.onComplete(null));
        }
    }

    /** Stand-in helper: runs r on the main thread, where the loaders report. */
    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
