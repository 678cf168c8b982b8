/*
 * Thin static wrappers over the clock, random numbers, UUIDs, native-library loading and sleeping,
 * plus a count of calendar days between two times. Load and sleep failures are logged through
 * Logger instead of thrown.
 */
package com.alnorix.base.util;

import android.os.SystemClock;

import com.alnorix.base.trace.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public final class WrapperUtils {
    private WrapperUtils() {}

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
    /**
     * Counts the calendar days between two epoch-millisecond times in the default time zone, in
     * either order. For example, 23:00 on one day and 01:00 the next gives 1.
     */
    public static int getGapNaturalDay(long oldTime, long curTime) {
        Calendar old = Calendar.getInstance();
        old.setTime(new Date(oldTime));
        old.set(Calendar.HOUR_OF_DAY,0);
        old.set(Calendar.MINUTE,0);
        old.set(Calendar.SECOND,0);
        old.set(Calendar.MILLISECOND,0);

        Calendar cur = Calendar.getInstance();
        cur.setTime(new Date(curTime));
        cur.set(Calendar.HOUR_OF_DAY,0);
        cur.set(Calendar.MINUTE,0);
        cur.set(Calendar.SECOND,0);
        cur.set(Calendar.MILLISECOND,0);

        // Both times are truncated to midnight, then divided by DAY_MS; the result is rounded
        // to the nearest whole day.
        return (int) Math.abs(Math.round((double) (cur.getTime().getTime() - old.getTime().getTime())
            / Utils.DAY_MS));
    }

    /**
     * Milliseconds since boot, not counting deep sleep, and unaffected by changes to the wall
     * clock.
     */
    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public static double random() {
        return Math.random();
    }

    public static String buildUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns true only if System.load succeeds. A security refusal or a missing or unloadable
     * library gives false.
     */
    public static boolean loadSo(String path) {
        try {
            System.load(path);
            return true;
        }
        catch (SecurityException e) {
            Logger.printStackTrace(e);
        }
        catch (UnsatisfiedLinkError e) {
            Logger.printStackTrace(e);
        }
        return false;
    }

    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early. It is only logged, and the thread's interrupt
            // flag stays cleared.
            Logger.printStackTrace(e);
        }
    }
}
