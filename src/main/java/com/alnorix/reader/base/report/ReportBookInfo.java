/*
 * Holds the page, elapsed app time and the book, chapter, category, search or source details for
 * one book or ad report. Instances come only from the static factories. Each factory fills the
 * page plus the fields its case needs, leaving the rest null, or -1 for the reading counters.
 */
package com.alnorix.reader.base.report;

import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.utils.GlobalData;

public class ReportBookInfo {
    public ReportPageID pageID;
    public long duration;
    public String bookID;
    public String classifyID;
    public String chapterID;
    public String keyWord;
    public BookChannel channel;
    public BookSource source;
    public String bookName;
    public String classifyName;
    public String chapterName;
    /**
     * -1 marks that no count was given; only the seven-argument chapter factory can set a real
     * value.
     */
    public int readChapterNum = -1;
    public long readTime = -1;

    /**
     * Private so every instance passes through a factory and gets its duration set here.
     */
    private ReportBookInfo(ReportPageID pageID) {
        this.pageID = pageID;
        // Seconds since the app open time, taken once at creation, not at send time. For example,
        // now 125_000 ms with open time 5_000 ms gives 120. Integer division drops the remainder,
        // and abs keeps the value non-negative if the clock is behind the open time.
        this.duration = Math.abs(WrapperUtils.currentTimeMillis() - GlobalData.getOpenTime()) / 1000l;
    }

    public static ReportBookInfo empty(ReportPageID pageID) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        return bookInfo;
    }

    public static ReportBookInfo search(ReportPageID pageID, String keyWord) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        bookInfo.keyWord = keyWord;
        return bookInfo;
    }

    public static ReportBookInfo source(ReportPageID pageID, BookChannel channel, BookSource source) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        bookInfo.channel = channel;
        bookInfo.source = source;
        return bookInfo;
    }

    public static ReportBookInfo book(ReportPageID pageID, String bookID, String bookName) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        bookInfo.bookID = bookID;
        bookInfo.bookName = bookName;
        return bookInfo;
    }

    public static ReportBookInfo classify(ReportPageID pageID, String classifyID, String classifyName) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        bookInfo.classifyID = classifyID;
        bookInfo.classifyName = classifyName;
        return bookInfo;
    }

    public static ReportBookInfo chapter(ReportPageID pageID, String bookID, String bookName, String chapterID, String chapterName) {
        // Delegates with -1 for both reading counters, matching their field defaults.
        return chapter(pageID, bookID, bookName, chapterID, chapterName, -1, -1l);
    }

    public static ReportBookInfo chapter(ReportPageID pageID, String bookID, String bookName, String chapterID, String chapterName, int readChapterNum, long readTime) {
        ReportBookInfo bookInfo = new ReportBookInfo(pageID);
        bookInfo.bookID = bookID;
        bookInfo.bookName = bookName;
        bookInfo.chapterID = chapterID;
        bookInfo.chapterName = chapterName;
        bookInfo.readChapterNum = readChapterNum;
        bookInfo.readTime = readTime;
        return bookInfo;
    }
}
