/*
 * Maps the book-status table, one row per book ID, with a flag saying whether the book is on the
 * rack.
 */
package com.alnorix.reader.data.store;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

@DBTable(
        name = "book-status", useVersion = true, version = 1
)
public class BookStatusInfo {
    /**
     * Column names shared by the field annotations and the store's query conditions, so the two
     * stay in step.
     */
    public static final String BOOK_ID = "id";
    public static final String IS_IN_RACK = "is-in-rack";

    @DBField(
            name = BOOK_ID,
            id = true
    )
    public String id;

    @DBField(
            name = IS_IN_RACK
    )
    public boolean isInRack;
}
