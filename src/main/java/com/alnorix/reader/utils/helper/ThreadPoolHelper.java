/*
 * Builds fixed-size thread pools with a bounded queue and numbered thread names, and shuts such
 * pools down in two stages. The pool from create reports overflowing tasks through
 * RejectedReportHandler rather than throwing at the caller. shutdown first lets queued work drain,
 * then interrupts whatever is still running.
 */
package com.alnorix.reader.utils.helper;

import com.alnorix.base.safe.SafeThread;
import com.alnorix.base.safe.SafeUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {

    public static ExecutorService create(int size, int queueLimit, final String threadPrefix) {
        ThreadFactory threadFactory = new ThreadFactory() {
            // Each create call gets its own factory and counter, so names restart at 1 per pool: a
            // prefix "p" yields "p#1", "p#2" and so on.
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new SafeThread(r, threadPrefix + '#' + mCount.getAndIncrement());
            }
        };
        // Core and maximum are both size, so threads are started on demand up to size and never
        // beyond. The one-minute keep-alive has no effect because core threads are not allowed to
        // time out. With size 5 and queueLimit 25, 30 tasks can be in flight and the 31st goes to
        // the rejection handler. queueLimit must be at least 1 or ArrayBlockingQueue throws.
        return new ThreadPoolExecutor(
                size,
                size,
                1,
                TimeUnit.MINUTES,
                new ArrayBlockingQueue<>(queueLimit),
                threadFactory,
                new RejectedReportHandler()
        );
    }

    public static void shutdown(ExecutorService exec) {
        exec.shutdown();

        try {
            // Waits 15 seconds for a graceful finish. If tasks remain, shutdownNow interrupts
            // running tasks and drops queued ones, then waits up to 45 more seconds. The result of
            // that second wait is ignored.
            if (!exec.awaitTermination(15, TimeUnit.SECONDS)) {
                exec.shutdownNow();
                exec.awaitTermination(45, TimeUnit.SECONDS);
            }

        }catch(InterruptedException e) {
            // Re-sets the interrupt flag so callers up the stack still see the interruption.
            exec.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    private static class RejectedReportHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The rejected task is dropped here, and execute returns normally to the submitter
            // because nothing is thrown.
            String text = String.format("Task %s rejected from %s", r.toString(), executor.toString());
            RejectedExecutionException e = new RejectedExecutionException(text);
            SafeUtil.reportException(e);
        }
    }

}
