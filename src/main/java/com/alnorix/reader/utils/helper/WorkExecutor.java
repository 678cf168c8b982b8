/*
 * Owns a five-thread pool with a 25-task queue, a general worker handler thread and a debug
 * handler thread. init must run before any getter or exit, since all three fields stay null until
 * then. exit can block for about a minute while the pool drains. The loopers then quit after their
 * already-due messages run.
 */
package com.alnorix.reader.utils.helper;

import android.os.HandlerThread;
import android.os.Looper;

import com.alnorix.base.safe.SafeHandlerThread;
import com.alnorix.base.trace.Logger;

import java.util.concurrent.ExecutorService;

public final class WorkExecutor {

    private HandlerThread mExec;
    private HandlerThread mDebug;
    private ExecutorService mDynamicsExec;

    public void init() {
        int maxPoolSize = 5;
        int maxQueueSize = 25;
        // Once 30 tasks are active or queued, further submissions are reported and dropped.
        mDynamicsExec = ThreadPoolHelper.create(maxPoolSize, maxQueueSize, "ytr-pool");

        mExec = new WorkThreader();
        mExec.start();

        mDebug = new DebugThreader();
        mDebug.start();
    }

    public void exit() {
        ThreadPoolHelper.shutdown(mDynamicsExec);
        mExec.quitSafely();
        mDebug.quitSafely();
    }

    public Looper getExecLooper() {
        // HandlerThread.getLooper waits until the thread has prepared its looper, and returns null
        // if the thread is not alive.
        return mExec.getLooper();
    }

    public Looper getDebugLooper() {
        return mDebug.getLooper();
    }

    public ExecutorService getDynamicsExec() {
        return mDynamicsExec;
    }

    private static class WorkThreader extends SafeHandlerThread {

        public WorkThreader() {
            super("ytr-worker");
        }

    }

    private static class DebugThreader extends SafeHandlerThread {

        public DebugThreader() {
            super("ytr-debug");
        }

        /**
         * Only the debug thread overrides exception handling, logging the stack trace; the worker
         * keeps the base class behaviour.
         */
        @Override
        protected void onException(Throwable tr) {
            Logger.printStackTrace(tr);
        }
    }

}
