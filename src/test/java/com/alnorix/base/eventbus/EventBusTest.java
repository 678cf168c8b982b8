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
