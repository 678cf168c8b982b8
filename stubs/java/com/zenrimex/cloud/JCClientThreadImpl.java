package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the JC call SDK's client thread (SDK not served): runs the SDK's callbacks on the main thread. */
public class JCClientThreadImpl {
    private static final JCClientThreadImpl INSTANCE = new JCClientThreadImpl();

    public static JCClientThreadImpl getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
