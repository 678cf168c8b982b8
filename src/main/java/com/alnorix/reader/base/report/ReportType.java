/*
 * Report kinds, each tagged with a string: tracks for AD, events for BOOK.
 */
package com.alnorix.reader.base.report;

public enum ReportType {
    AD("tracks"),
    BOOK("events");

    public String mType;

    ReportType(String type) {
        this.mType = type;
    }
}
