/*
 * Maps the book-basic table, one row per book ID, holding a book's descriptive data. The detail,
 * rack, search and list models embed this same type.
 */
package com.alnorix.reader.info;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

@DBTable(
        name = "book-basic", useVersion = true, version = 1
)
public class BookBasicInfo {
    /**
     * Column name used by the store's delete condition; it must match the column of the id field.
     */
    public static final String BOOK_ID = "id";

    public enum SerialStatus {
        CONTINUE, FINISH
    }

    @DBField(
            name = "id",
            id = true
    )
    public String id;

    @DBField(
            name = "name"
    )
    public String name;

    @DBField(
            name = "author"
    )
    public String author;

    @DBField(
            name = "word-cnt"
    )
    public int wordCnt;

    @DBField(
            name = "desc"
    )
    public String description;

    /**
     * Says whether the book is still being serialised or is finished.
     */
    @DBField(
            name = "serial"
    )
    public SerialStatus serial;

    @DBField(
            name = "cover-url"
    )
    public String coverUrl;
}
