package com.zenrimex.cloud;

import android.util.Log;

/** Stand-in for the JC call SDK's JCLog (SDK not served): writes to the Android log. */
public class JCLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
