package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the GDT (Tencent ads) SDK's GDTADManager (SDK not served; it needs native
 * libraries and the maker's servers): init succeeds and only records the app id.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private String mAppId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        mAppId = appId;
        return true;
    }

    public synchronized boolean isInitialized() {
        return mAppId != null;
    }
}
