/*
 * Maps the read-record table, version 2, with one row per book ID holding the reading position and
 * the time it was saved.
 */
package com.alnorix.reader.info;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

/**
 * 阅读记录
 */
@DBTable(
        name = "read-record", useVersion = true, version = 2
)
public class ReadRecordInfo {
    public static final String BOOK_ID = "bookid";
    public static final String TIMESTAMP = "timestamp";

    @DBField(
            name = BOOK_ID,
            id = true
    )
    public String bookID;

    @DBField(
            name = "chapterid"
    )
    public String chapterID;

    @DBField(
            name = "chaptername"
    )
    public String chapterName;

    /**
     * The column is spelled charpterpos; the V1 transfer copies it under this same name.
     */
    @DBField(
            name = "charpterpos"
    )
    public int chapterPos;

    @DBField(
            name = "pagepos"
    )
    public int pagePos;

    /**
     * saveRecord sets this to the current time in milliseconds, and migrated rows hold 0.
     */
    @DBField(
            name = TIMESTAMP
    )
    public long timestamp;
}
