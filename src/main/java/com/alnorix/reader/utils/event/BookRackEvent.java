/*
 * Event carrying a book ID and whether that book is now in the rack.
 */
package com.alnorix.reader.utils.event;

/**
 * 书架添加删除动作
 */

public class BookRackEvent {

    public String bookID;
    public boolean isInRack;

    public BookRackEvent(String bookID, boolean isInRack) {
        this.bookID = bookID;
        this.isInRack = isInRack;
    }

}
