package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI (SDK not served): holds nothing, so release has
 * nothing to free.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
    }
}
