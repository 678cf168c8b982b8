package com.alnorix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;

import com.alnorix.reader.base.hb.HeartBeatManager;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.api.ReadSDK;
import com.alnorix.reader.utils.mgr.ManagerPool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.reader.ReaderServer;

/**
 * Starts the stand-in servers and the reader the way the watch app does:
 * ReadSDK.init(ctx, "YOUR_READ_SDK_APP_ID", "YOUR_READ_SDK_APP_KEY", channel), useSdkJRTT(), start().
 */
public abstract class ReaderTestBase {
    static final String APP_ID = "YOUR_READ_SDK_APP_ID";
    static final String APP_KEY = "YOUR_READ_SDK_APP_KEY";

    protected Context ctx;

    @Before
    public void startServers() {
        ctx = RuntimeEnvironment.getApplication();
        exitReader(); // a reader that a watch-app test started on its Study tab
        ReaderServer.startAll();
    }

    @After
    public void exitReader() {
        if (GlobalData.getWorkExecutor() != null) {
            // what the managers' loopers still hold runs first: a report written while exit closes
            // its database would leave its transaction open, and the file locked for the next test
            if (GlobalData.getWorkExecutor().getExecLooper() != null) {
                drain();
            }
            ReadSDK.exit();
        }
    }

    /** As the watch app does: ReadSDK.init(ctx, APP_ID, APP_KEY, channel) and ReadSDK.useSdkJRTT() */
    protected void init() {
        ReadSDK.init(ctx, APP_ID, APP_KEY, "test");
        ReadSDK.useSdkJRTT();
    }

    protected void start() {
        ReadSDK.start();
    }

    /** init, start, and wait until the heartbeat succeeded and its config reached every manager. */
    protected void startReader() {
        init();
        start();
        awaitStatus(HeartBeatManager.HBStatus.SUCC);
        drain();
    }

    protected static void awaitStatus(HeartBeatManager.HBStatus status) {
        waitFor(() -> ManagerPool.get(HeartBeatManager.class).getStatus() == status);
        assertEquals(status, ManagerPool.get(HeartBeatManager.class).getStatus());
    }

    /** Waits until what was posted to the managers' loopers so far has run. */
    protected static void drain() {
        CountDownLatch done = new CountDownLatch(2);
        new Handler(GlobalData.getWorkExecutor().getExecLooper()).post(done::countDown);
        new Handler(GlobalData.getWorkExecutor().getDebugLooper()).post(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A BookManager request, its two listeners given by the test. */
    protected interface Req {
        void run(BookSuccListener succ, BookFailListener fail);
    }

    /** Its result; fails the test on an error code. */
    protected static <T> T ok(Req req) {
        Object r = result(req);
        if (r instanceof BookFailListener.ErrorCode) {
            fail("failed with " + r);
        }
        return (T) r;
    }

    /** Its error code; fails the test on a result. */
    protected static BookFailListener.ErrorCode err(Req req) {
        Object r = result(req);
        if (!(r instanceof BookFailListener.ErrorCode)) {
            fail("succeeded with " + r);
        }
        return (BookFailListener.ErrorCode) r;
    }

    private static Object result(Req req) {
        CompletableFuture<Object> f = new CompletableFuture<>();
        req.run(f::complete, f::complete);
        try {
            return f.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
