/*
 * A search suggestion holding a book ID and a book name, both set by the constructor.
 */
package com.alnorix.reader.info;

public class SearchRecommendItemInfo {
    public String bookID;
    public String bookName;

    public SearchRecommendItemInfo(String bookID, String bookName) {
        this.bookID = bookID;
        this.bookName = bookName;
    }
}
