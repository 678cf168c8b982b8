package com.evletix.fwatch.utils;

import android.content.Context;
import android.util.Log;

/** Writes an uncaught exception to the log file, then hands it to the previous handler. */
public class ZmCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final ZmCrashHandler INSTANCE = new ZmCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static ZmCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ZmLog.log2File("crash", thread.getName() + " " + Log.getStackTraceString(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
