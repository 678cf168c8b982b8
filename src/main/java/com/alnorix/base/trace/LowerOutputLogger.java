/*
 * Throttles repeated log messages before forwarding them to Logger. Each instance maps the hash of
 * the Logger-formatted text to the time that text was last let through. logV, logI, logW and logE
 * forward only when that check passes. The interval defaults to 15000 ms or is set per instance.
 * The shown code never removes entries, so the map keeps one per distinct hash.
 */
package com.alnorix.base.trace;

import com.alnorix.base.util.WrapperUtils;

import java.util.HashMap;
import java.util.Map;

public class LowerOutputLogger {
    private static final long DEFAULT_OUTPUT_INTEVAL = 15000;
    private Map<Integer, TraceData> mTraceMap;
    private long mOutputInterval;

    public LowerOutputLogger() {
        mTraceMap = new HashMap<Integer, TraceData>();
        mOutputInterval = DEFAULT_OUTPUT_INTEVAL;
    }

    public LowerOutputLogger(long interval) {
        mTraceMap = new HashMap<Integer, TraceData>();
        mOutputInterval = interval;
    }

    // A message is output at most once per interval, keyed by the hash of its formatted text.
    private synchronized boolean isCanOutput(String type, String content, String msg, Object... arguments) {
        // The key text includes the tid and thread name, so identical messages from different
        // threads are throttled separately.
        String str = Logger.buildMsg(type, content, msg, arguments);
        TraceData trace = mTraceMap.get(str.hashCode());
        if (trace == null) {
            trace = new TraceData();
            trace.key = str.hashCode();
            trace.lastTimes = WrapperUtils.currentTimeMillis();
            mTraceMap.put(str.hashCode(), trace);
            return true;
        } else {
            // With a 15000 ms interval and the last output at 1000, a call at 10000 is suppressed
            // (9000), while one at 16000 passes and resets the time; abs also lets a backwards
            // clock jump count.
            if (Math.abs(WrapperUtils.currentTimeMillis() - trace.lastTimes) >= mOutputInterval) {
                trace.lastTimes = WrapperUtils.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    public void logV(String type, String content, String msg, Object... arguments) {
        if (isCanOutput(type, content, msg, arguments)) {
            Logger.logV(type, content, msg, arguments);
        }

    }

    public void logI(String type, String content, String msg, Object... arguments) {
        if (isCanOutput(type, content, msg, arguments)) {
            Logger.logI(type, content, msg, arguments);
        }
    }

    public void logW(String type, String content, String msg, Object... arguments) {
        if (isCanOutput(type, content, msg, arguments)) {
            Logger.logW(type, content, msg, arguments);
        }
    }

    public void logE(String type, String content, String msg, Object... arguments) {
        if (isCanOutput(type, content, msg, arguments)) {
            Logger.logE(type, content, msg, arguments);
        }
    }


    /**
     * Holds the hash key and the time of the last allowed output, taken from
     * WrapperUtils.currentTimeMillis.
     */
    private static class TraceData {
        public int key;
        public long lastTimes;
    }
}
