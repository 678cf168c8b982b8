/*
 * Holds a book's chapter list, which starts empty and can be added to.
 */
package com.alnorix.reader.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍目录
 */
public class BookCatalogInfo {
    public List<BookCatalogItemInfo> items = new ArrayList<>();
}
