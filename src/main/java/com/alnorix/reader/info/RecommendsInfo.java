/*
 * A titled group of recommended books, shown either as a list or as a banner.
 */
package com.alnorix.reader.info;

import java.util.List;

public class RecommendsInfo {

    public enum ShowType {
        LIST, BANNER
    } // ShowType

    public String title;
    public ShowType showType;
    public List<RecommendItemInfo> items;
}
