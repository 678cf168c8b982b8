package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for Tencent X5's QbSdk (the X5 core is loaded and downloaded by Tencent's own loader,
 * which cannot run here): there is never an X5 core, so every {@link WebView} uses the system
 * WebView, and the settings for the core's loader have nothing to act on.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** isX5Core false: pages are shown by the system WebView. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void disableSensitiveApi() {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
