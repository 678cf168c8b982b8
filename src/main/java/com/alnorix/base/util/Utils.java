/*
 * Shared byte-size and millisecond constants, each one built by shifting or multiplying the one
 * before it.
 */
package com.alnorix.base.util;

public final class Utils {
    private Utils() {}


    //< Size
    public final static int BYTE_SIZE = 1;
    /**
     * 1 << 10 = 1024, and GIGA_BYTE is 1 << 30 = 1073741824, which still fits in an int.
     */
    public final static int KILO_BYTE = BYTE_SIZE << 10;
    public final static int MEGA_BYTE = KILO_BYTE << 10;
    public final static int GIGA_BYTE = MEGA_BYTE << 10;

    //< Time millisecond
    public final static long SECOND_MS = 1000;
    public final static long MINUTE_MS = SECOND_MS * 60;
    public final static long HOUR_MS   = MINUTE_MS * 60;
    public final static long DAY_MS    = HOUR_MS * 24;
}
