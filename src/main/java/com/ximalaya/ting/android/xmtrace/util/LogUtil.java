/*
 * Wraps android.util.Log with one static threshold and prints a message only when its priority is
 * at or above the level set by setLevel.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.util.Log;

public class LogUtil {

    /**
     * The default is above every Log priority, so nothing prints until setLevel lowers it;
     * setLevel(Log.WARN) enables only w and e.
     */
    private static int level = Integer.MAX_VALUE;

    public static void setLevel(int l) {
        level = l;
    }

    public static void v(String tag, String content) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, content);
        }
    }

    public static void d(String tag, String content) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, content + "");
        }
    }

    public static void w(String tag, String content) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, content + "");
        }
    }

    public static void e(String tag, String content) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, content + "");
        }
    }

    private static boolean isLoggable(int l) {
        return !(level > l);
    }
}
