/*
 * One search hit with its rack flag. The no-argument constructor creates empty basic info, and the
 * other uses the given object.
 */
package com.alnorix.reader.info;

public class SearchResultItemInfo {
    public BookBasicInfo basic;
    public boolean isInRack;

    public SearchResultItemInfo() {
        this.basic = new BookBasicInfo();
    }

    public SearchResultItemInfo(BookBasicInfo basic) {
        this.basic = basic;
    }
}
