package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's InAppMessageManager (SDK not served; in-app messages come
 * from the maker's servers): no message arrives, so no card is shown.
 */
public class InAppMessageManager {
    private static InAppMessageManager sInstance;

    String mMainActivityPath;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InAppMessageManager();
        }
        return sInstance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
        // No message arrives, so there is nothing to log.
    }

    /** The activity the splash message screen opens when it is done. */
    public void setMainActivityPath(String path) {
        mMainActivityPath = path;
    }

    public void showCardMessage(Activity activity, String label,
            IUmengInAppMsgCloseCallback callback) {
        // No card message has arrived for label: nothing to show.
    }
}
