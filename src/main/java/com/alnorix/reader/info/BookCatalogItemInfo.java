/*
 * Maps one chapter entry of the book-catalog table. No field is marked as the id, and the bookid
 * column is indexed, so findCatalog fetches all of a book's chapters in one query.
 */
package com.alnorix.reader.info;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBIndex;
import com.alnorix.base.ormdb.annotation.DBTable;

/**
 * 书籍目录项目
 */
@DBTable(
        name = "book-catalog",
        indexs = {
                @DBIndex(colNames = BookCatalogItemInfo.BOOK_ID, name = "query_index")
        },
        useVersion = true, version = 1
)
public class BookCatalogItemInfo {
    // Column names used by the index declaration and by query conditions.
    public static final String BOOK_ID = "bookid";
    public static final String CHAPTER_ID = "chapterid";

    @DBField(
            name = BOOK_ID
    )
    public String bookID;

    @DBField(
            name = CHAPTER_ID
    )
    public String chapterID;

    @DBField(
            name = "chaptername"
    )
    public String chapterName;
}
