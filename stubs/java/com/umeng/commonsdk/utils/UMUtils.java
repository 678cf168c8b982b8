package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Umeng common SDK's UMUtils (not used here: the SDK reports to the maker's
 * servers): tells whether this is the app's main process, the one named after the package.
 */
public final class UMUtils {
    private UMUtils() {
    }

    public static boolean isMainProgress(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }
}
