package com.alnorix.base.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflectTest {

    public enum Level { LOW, HIGH }

    static class Base implements Serializable {
        private String label = "base";
    }

    static class Counter extends Base {
        private static String tag = "counter";
        private int count;
        List<String> names;

        private Counter(int start) {
            count = start;
        }

        private Counter() {
            this(-1);
        }

        private int add(int n) {
            count += n;
            return count;
        }

        private void reset() {
            count = 0;
        }

        private static int sum(int[] values, String unused) {
            int s = 0;
            for (int v : values) s += v;
            return s;
        }
    }

    @Test
    public void reflectCreatesCallsAndReadsAndWritesPrivateMembers() {
        Reflect counter = Reflect.on(Counter.class).create(5);
        assertEquals(8, (int) counter.call("add", 3).get());
        Counter obj = counter.get();
        assertSame(obj, counter.call("reset").get());
        assertEquals(0, (int) counter.get("count"));

        counter.set("count", 11).set("label", "mine");
        assertEquals(11, obj.count);
        assertEquals("mine", counter.get("label"));
        assertEquals("counter", Reflect.on(Counter.class.getName()).get("tag"));
        Reflect.on(Counter.class).set("tag", "changed");
        assertEquals("changed", Counter.tag);

        assertEquals(6, (int) Reflect.on(Counter.class)
                .exactCall("sum(int[],java.lang.String)", new int[]{1, 2, 3}, "x").get());
        assertTrue(counter.isExactCall("add(int)"));
        assertFalse(counter.isExactCall("add(long)"));
    }

    @Test
    public void createBuildsTheClassItselfNeverASuperclass() {
        // the private no-arg constructor is found, not the public one of Object
        Counter viaNoArg = Reflect.on(Counter.class).create().get();
        assertEquals(-1, viaNoArg.count);
        assertThrows(ReflectException.class, () -> Reflect.on(Counter.class).create("text"));
    }

    @Test
    public void missingMembersThrowOrFallBack() {
        Reflect counter = Reflect.on(Counter.class).create();
        assertThrows(ReflectException.class, () -> counter.call("nothing"));
        assertThrows(ReflectException.class, () -> counter.get("nothing"));
        assertThrows(ReflectException.class, () -> Reflect.on("no.such.Cls"));
        assertEquals(9, (int) counter.safeCall("nothing", 9).get());
        assertNull(counter.getSafe("nothing"));
        assertTrue(counter.exists("label"));
        assertFalse(counter.isCall("add", String.class));
    }

    @Test
    public void reflectUtilsHelpers() throws Exception {
        assertEquals(-1, ReflectUtils.newObject(Counter.class).count);
        assertEquals(Level.HIGH, ReflectUtils.getEnumByName(Level.class, "HIGH"));
        assertNull(ReflectUtils.getEnumByName(Level.class, "MID"));
        assertEquals(String.class, ReflectUtils.getRawType(Counter.class.getDeclaredField("names")));
        assertTrue(ReflectUtils.hasInterface(Counter.class, Serializable.class));
        assertTrue(ReflectUtils.existsClass("java.lang.String"));
        assertFalse(ReflectUtils.existsClass("no.such.Cls"));
    }
}
