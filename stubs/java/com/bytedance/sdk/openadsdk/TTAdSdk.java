package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ads SDK's TTAdSdk (SDK not served; it needs native libraries and the
 * maker's servers): init succeeds and keeps the config; its ad loaders never fill.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        sConfig = config;
        return MANAGER;
    }

    public static synchronized boolean isInitSuccess() {
        return sConfig != null;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
