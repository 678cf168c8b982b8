package com.evletix.fwatch.utils;

import android.util.Log;

import com.alnorix.base.io.IOUtils;

/**
 * The app's log: logcat, and log2File also appends the line to log.txt in the project directory.
 */
public class ZmLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void log2File(String tag, String msg) {
        i(tag, msg);
        IOUtils.appendText(PathUtils.getProjectDir() + "log.txt",
                TimeUtil.getCurrentTime() + " " + tag + ": " + msg + "\n", "UTF-8");
    }
}
