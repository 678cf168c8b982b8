package com.alnorix.base.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {

    private final List<String> reported = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        SafeUtil.setListener((e, type) -> reported.add(e.getMessage() + ":" + type));
    }

    @After
    public void stopListening() {
        SafeUtil.setListener(null);
    }

    private static void fail(String what) {
        throw new IllegalStateException(what);
    }

    @Test
    public void wrappersReportExceptionsInsteadOfCrashing() throws Exception {
        List<String> stops = new CopyOnWriteArrayList<>();
        new SafeRunnable() {
            @Override
            protected void runSafe() {
                fail("runnable");
            }

            @Override
            protected void onStop() {
                stops.add("runnable");
            }
        }.run();

        new SafeHandler(Looper.getMainLooper()).post(() -> fail("handler"));
        shadowOf(Looper.getMainLooper()).idle();

        SafeThread thread = new SafeThread(() -> fail("thread"), "safe");
        thread.start();
        thread.join();

        SafeCustomThread custom = new SafeCustomThread("custom") {
            @Override
            protected void runSafe() {
                fail("custom");
            }

            @Override
            protected void onStop() {
                stops.add("custom");
            }
        };
        custom.start();
        custom.join();

        SafeUtil.runQuietly(() -> fail("quiet"));
        assertNull(SafeUtil.callQuietly(() -> {
            fail("call");
            return "never";
        }));

        assertEquals(List.of("runnable:2", "handler:2", "thread:2", "custom:1", "quiet:1", "call:1"), reported);
        assertEquals(List.of("runnable", "custom"), stops);
    }
}
