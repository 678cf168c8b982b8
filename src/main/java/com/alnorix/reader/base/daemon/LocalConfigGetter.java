/*
 * Static facade over one fixed LocalConfig implementation; the check interval is 5 * 60 * 1000 =
 * 300000 ms, which is five minutes.
 */
package com.alnorix.reader.base.daemon;

public class LocalConfigGetter {

    private static final Impl impl = new Impl();

    public static final long getDaemonCheckInterval() {
        return impl.getDaemonCheckInterval();
    }

    private static final class Impl implements LocalConfig {

        @Override
        public long getDaemonCheckInterval() {
            return 5 * 60 * 1000;
        }

    }

}
