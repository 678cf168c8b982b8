/*
 * Holds search result items; the list is null until it is assigned.
 */
package com.alnorix.reader.info;

import java.util.List;

public class SearchResultInfo {
    public List<SearchResultItemInfo> items;
}
