package com.alnorix.base.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Receiver {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            got.add(event);
        }
    }

    public static class ThreadRecorder {
        final List<String> got = new ArrayList<>();

        @Subscribe(threadMode = Subscribe.THREAD_MODE_POST)
        public void onPost(Integer event) {
            got.add("post:" + Thread.currentThread().getName());
        }

        @Subscribe
        public void onRun(Integer event) {
            got.add("run:" + Thread.currentThread().getName());
        }
    }

    @Test
    public void postModeRunsOnPostingThreadWhileRunModeWaitsForTheLooper() throws Exception {
        EventBus bus = new EventBus();
        ThreadRecorder recorder = new ThreadRecorder();
        bus.register(recorder, Looper.getMainLooper());
        Thread worker = new Thread(() -> bus.post(7), "worker");
        worker.start();
        worker.join();
        assertEquals(List.of("post:worker"), recorder.got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("post:worker", "run:" + Looper.getMainLooper().getThread().getName()),
                recorder.got);
    }

    @Test
    public void postReachesRegisteredSubscriberOnItsLooperUntilUnregistered() {
        EventBus bus = new EventBus();
        Receiver receiver = new Receiver();
        bus.register(receiver, Looper.getMainLooper());
        bus.post("one");
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(receiver);
        bus.post("two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("one"), receiver.got);
    }
}
