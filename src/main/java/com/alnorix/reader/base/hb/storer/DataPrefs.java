/*
 * Declares three persisted connection values: request time, success time and success count.
 */
package com.alnorix.reader.base.hb.storer;

public interface DataPrefs {
    long lastConnectReqTime();
    long lastConnectSuccTime();
    int connectSuccCount();
}
