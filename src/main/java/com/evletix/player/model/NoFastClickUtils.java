package com.evletix.player.model;

public class NoFastClickUtils {
    private static long lastClickTime;

    /** true when the previous accepted click was less than interval ms ago; otherwise the click is accepted */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
