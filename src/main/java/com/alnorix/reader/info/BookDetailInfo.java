/*
 * Gathers, for one book, its basic info, rack flag, categories, chapter count, latest-chapter data
 * and a recommendation block.
 */
package com.alnorix.reader.info;

import java.util.List;

public class BookDetailInfo {
    public BookBasicInfo basic = new BookBasicInfo();
    public boolean isInRack;
    public List<String> category;
    public int chapterCnt;
    public String firstChapterID;
    public String lastChapterID;
    public String lastChapterName;
    public long lastChapterUpdateTime;
    public RecommendsInfo recommend;
}
