/*
 * Central error sink for the safe wrappers: reportException logs the stack trace and forwards it
 * with a type code to one optional static listener, and the quiet helpers run code while routing
 * failures there.
 */
package com.alnorix.base.safe;

import com.alnorix.base.trace.Logger;

import java.util.concurrent.Callable;

/**
 * 安全方式执行代码, 避免因为运行异常导致应用闪退
 */
public class SafeUtil {

    public static final int EXCEPTION_TYPE_CATCH   = 1;
    public static final int EXCEPTION_TYPE_UNCATCH = EXCEPTION_TYPE_CATCH + 1;

    private static ISafeListener mListener;

    public static void setListener(ISafeListener listener) {
        mListener = listener;
    }

    public static void reportException(Throwable e) {
        reportException(e, EXCEPTION_TYPE_CATCH);
    }

    public static void reportException(Throwable e, int exceptionType) {
        Logger.printStackTrace(e);
        // Read into a local once so a concurrent setListener(null) between the check and the call
        // cannot cause a NullPointerException.
        ISafeListener listener = mListener;
        if (listener != null) {
            try {
                listener.occurException(e, exceptionType);
            } catch (Throwable throwable) {
                Logger.printStackTrace(throwable);
            }
        }
    }

    public static void runQuietly(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            reportException(e);
        }
    }

    public static Object callQuietly(Callable<?> callable) {
        try {
            return callable.call();
        } catch (Throwable e) {
            reportException(e);
        }

        return null;
    }

    public static interface ISafeListener {
        void occurException(Throwable e, int type);
    }

}
