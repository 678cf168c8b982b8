/*
 * Holds search suggestions, each pairing a book ID with a name.
 */
package com.alnorix.reader.info;

import java.util.List;

/**
 * 搜索推荐
 */
public class SearchRecommendInfo {
    public List<SearchRecommendItemInfo> items;
}
