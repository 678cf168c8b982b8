/*
 * Posts runnables to the main looper or to the looper of the shared work executor. It does this
 * through two lazily created handlers that are held only weakly. A handler is recreated whenever
 * its reference has been cleared, so callers never hold a handler themselves.
 */
package com.alnorix.reader.utils.helper;

import android.os.Handler;
import android.os.Looper;

import com.alnorix.base.safe.SafeHandler;
import com.alnorix.reader.utils.GlobalData;

import java.lang.ref.WeakReference;

/**
 * Handler 辅助方法
 */

public class HandlerHelper {

    /**
     * Weak references let an idle handler be collected. A handler with queued messages stays
     * reachable from its message queue, so pending posts are not lost.
     */
    private static WeakReference<Handler> mMainRef;
    private static WeakReference<Handler> mWorkRef;

    /**
     * 发送简单Runnable到主线程
     */
    public static void postToMain(Runnable run) {
        postToMain(run, 0);
    }

    /**
     * 发送简单Runnable到主线程
     */
    public static void postToMain(Runnable run, long delayMS) {
        Handler handler = mMainRef != null ? mMainRef.get() : null;
        if (handler == null) {
            handler = new SafeHandler(Looper.getMainLooper());
            mMainRef = new WeakReference<>(handler);
        }
        handler.postDelayed(run, delayMS);
    }

    /**
     * 从主线程删除当前Runnable
     */
    public static void removeFromMain(Runnable run) {
        // A missing handler can have no pending messages, so there is nothing to remove.
        Handler handler = mMainRef != null ? mMainRef.get() : null;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(run);
    }

    /**
     * 发送简单Runnable到工作线程
     */
    public static void postToWork(Runnable run) {
        postToWork(run, 0);
    }

    /**
     * 发送简单Runnable到工作线程
     */
    public static void postToWork(Runnable run, long delayMS) {
        // Work posts run on the looper of GlobalData's work executor, not on a new thread.
        Handler handler = mWorkRef != null ? mWorkRef.get() : null;
        if (handler == null) {
            handler = new SafeHandler(GlobalData.getWorkExecutor().getExecLooper());
            mWorkRef = new WeakReference<>(handler);
        }
        handler.postDelayed(run, delayMS);
    }

}
