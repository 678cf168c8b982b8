/*
 * Event naming, by ID, the book whose reading record changed.
 */
package com.alnorix.reader.utils.event;

/**
 * 阅读记录更新事件
 */

public class ReadRecordUpdateEvent {

    public String bookID;

    public ReadRecordUpdateEvent(String bookID) {
        this.bookID = bookID;
    }

}
