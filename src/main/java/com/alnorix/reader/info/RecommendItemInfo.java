/*
 * One recommended book with its basic info and a banner image URL.
 */
package com.alnorix.reader.info;

public class RecommendItemInfo {
    public BookBasicInfo bookBasic = new BookBasicInfo();
    public String bannerUrl;
}
