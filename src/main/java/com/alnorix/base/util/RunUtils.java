/*
 * Runs code on the main thread from any thread. The async form posts a Runnable to a lazily
 * created main-looper handler. The sync form posts a callable and blocks the caller on a lock and
 * condition until it finishes or the timeout passes. On the main thread itself, both run the code
 * directly.
 */
package com.alnorix.base.util;

import android.os.Handler;
import android.os.Looper;

import com.alnorix.base.safe.SafeHandler;
import com.alnorix.base.safe.SafeUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Run application level algorithm.
 * 
 */
public class RunUtils {
    private static Handler mUIHandler;

    /**
     * Created once under the class lock, so concurrent first callers share one handler.
     */
    private static Handler getHandler() {
        synchronized (RunUtils.class) {
            if (mUIHandler == null) {
                mUIHandler = new SafeHandler(Looper.getMainLooper());
            }
            return mUIHandler;
        }
    }

    // Asynchronous invocation start user-mode logic.
    public static void runOnUIThreadAsync(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SafeUtil.runQuietly(runnable);
            return;
        }

        getHandler().post(runnable);
    }

    // Synchronous call: start user-mode logic.
    public static Object runOnUIThreadSync(Callable callable, int timeout_s) {
        // Waiting for the main thread while on the main thread would only end at the timeout, so
        // the callable runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return SafeUtil.callQuietly(callable);
        }

        ReentrantLock locker = new ReentrantLock(true);
        Condition cond = locker.newCondition();
        WithCallRunable runable = new WithCallRunable(callable, locker, cond);

        // The lock is taken before posting and run() needs it too, so the runnable cannot signal
        // before await() has released the lock.
        locker.lock();

        try {
            getHandler().post(runable);
            cond.await(timeout_s, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            SafeUtil.reportException(e);
        } finally {
            locker.unlock();
        }

        // This is null if the callable has not finished within timeout_s; if it throws, no signal
        // is sent and the caller waits out the full timeout.
        return runable.retVal;
    }

    private static class WithCallRunable implements Runnable {
        private ReentrantLock locker;
        private Condition cond;
        private Callable callable;
        public Object retVal;

        public WithCallRunable(Callable callable, ReentrantLock locker, Condition cond) {
            super();
            this.callable = callable;
            this.locker = locker;
            this.cond = cond;
        }

        @Override
        public void run() {
            locker.lock();

            try {
                retVal = callable.call();
                cond.signalAll();
            } catch (Throwable e) {
                SafeUtil.reportException(e);
            } finally {
                locker.unlock();
            }
        }
    }
}
