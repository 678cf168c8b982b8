/*
 * Supplies the daemon's local tuning values, here only the check interval in milliseconds.
 */
package com.alnorix.reader.base.daemon;

public interface LocalConfig {

    long getDaemonCheckInterval();

}
