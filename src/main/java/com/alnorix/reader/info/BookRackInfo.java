/*
 * Holds the books on the rack.
 */
package com.alnorix.reader.info;

import java.util.Collections;
import java.util.List;

/**
 * 书架
 */
public class BookRackInfo {
    /**
     * The default is an immutable empty list, so add throws; assign a new list before filling it.
     */
    public List<BookRackItemInfo> items = Collections.EMPTY_LIST;
}
