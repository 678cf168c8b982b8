package com.evletix.fwatch.videocall;

import android.content.Context;

import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.evletix.fwatch.user.UserManager;

/**
 * Keeps this account signed in to the call SDK (JCManager) while a bound watch makes its calls
 * there (capability 0x00020000, WatchManager.isSupportBR), so the watch can reach the phone;
 * release() signs out.
 */
public class BRManager {
    private static BRManager sInstance;

    private BRManager(Context context) {
        JCManager jc = JCManager.getInstance();
        if (jc.client == null) {
            jc.initialize(context.getApplicationContext());
        }
        jc.client.login(String.valueOf(UserManager.instance().getUserId()), UserManager.instance().getToken());
    }

    public static synchronized BRManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new BRManager(context);
        }
        return sInstance;
    }

    public void release() {
        synchronized (BRManager.class) {
            sInstance = null;
        }
        if (JCManager.getInstance().client != null) {
            JCManager.getInstance().client.logout();
        }
    }
}
