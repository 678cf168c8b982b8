/*
 * Builds chapter-level ReportBookInfo records and fills in missing chapter data. The shorter
 * overloads pass null chapter fields and -1 for progress and period.
 */
package com.alnorix.reader.utils.helper;

import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookReadInfo;
import com.alnorix.reader.utils.mgr.ManagerPool;

/**
 * 上报
 */

public class ReportHelper {

    /**
     * 上报数据构建
     */
    public static ReportBookInfo buildBookInfoInfo(ReportPageID pageID, String bookID, String bookName) {
        return buildBookInfoInfo(pageID, bookID, bookName, null, null);
    }

    /**
     * 上报数据构建
     */
    public static ReportBookInfo buildBookInfoInfo(ReportPageID pageID, String bookID,
            String bookName, String chapterID, String chapterName) {
        return buildBookInfoInfo(pageID, bookID, bookName, chapterID, chapterName, -1, -1);
    }

    /**
     * 上报数据构建
     */
    public static ReportBookInfo buildBookInfoInfo(ReportPageID pageID, String bookID,
            String bookName, String chapterID, String chapterName, int progress, long period) {
        // 当章节信息为空时，则获取相应的上一次阅读章节信息，若无则存储第一章信息。
        if (chapterID == null) {
            // Only a null chapterID triggers this lookup, and any chapterName the caller passed is
            // then overwritten too. getReadInfo is expected to return non-null.
            BookReadInfo bookReadInfo = ManagerPool.get(BookManager.class).getReadInfo(bookID);
            // If a saved record exists, its chapter is reported. Without one, the fixed
            // first-chapter ID and name literals are used.
            chapterID = bookReadInfo.record != null ? bookReadInfo.record.chapterID : "one";
            chapterName = bookReadInfo.record != null ? bookReadInfo.record.chapterName : "第一章";
        }

        ReportBookInfo reportBookInfo = ReportBookInfo.chapter(pageID, bookID, bookName, chapterID, chapterName, progress, period);
        return reportBookInfo;
    }

}
