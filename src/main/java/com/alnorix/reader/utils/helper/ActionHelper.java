/*
 * Static entry points that pair each user navigation or book action with an analytics report.
 * Every method first performs the action, either starting a screen through a generated intent
 * builder or calling BookManager. It then builds a ReportBookInfo tagged with the caller's
 * ReportPageID and sends it to ReportManager with a matching ReportBookEvent. The BookBasicInfo
 * overloads and the shorter showRead overloads only unpack or default their arguments and
 * delegate, so all reporting for one action happens in a single place. Managers are fetched from
 * ManagerPool on every call and nothing is cached here.
 */
package com.alnorix.reader.utils.helper;

import android.content.Context;
import android.content.Intent;

import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.ui.catalog.BookCatalogActivity_;
import com.alnorix.reader.ui.classify.ClassifyListActivity_;
import com.alnorix.reader.ui.detail.BookDetailActivity_;
import com.alnorix.reader.ui.main.ReaderMainActivity_;
import com.alnorix.reader.ui.read.ReadActivity_;
import com.alnorix.reader.ui.search.SearchActivity_;
import com.alnorix.reader.utils.mgr.ManagerPool;

/**
 * 动作辅助方法, 封装所有动作
 */

public class ActionHelper {

    /**
     * 显示主界面
     */
    public static void showMain(Context context) {
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        ReaderMainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    /**
     * 显示详情
     */
    public static void showDetail(Context context, ReportPageID pageID, BookBasicInfo basicInfo) {
        // Reads id and name directly, so basicInfo must be non-null.
        showDetail(context, pageID, basicInfo.id, basicInfo.name);
    }

    /**
     * 显示详情
     */
    public static void showDetail(Context context, ReportPageID pageID, String bookID, String bookName) {
        // Navigation comes before the report, and this report carries only the book ID and name,
        // no chapter.
        BookDetailActivity_.intent(context).bookID(bookID).bookName(bookName).start();

        // 上报网页事件
        ReportBookInfo reportBookInfo = ReportBookInfo.book(pageID, bookID, bookName);
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.OPEN_DETAIL);
    }

    /**
     * 显示阅读
     */
    public static void showRead(Context context, ReportPageID pageID, BookBasicInfo basicInfo) {
        showRead(context, pageID, basicInfo.id, basicInfo.name);
    }

    /**
     * 显示阅读
     */
    public static void showRead(Context context, ReportPageID pageID, String bookID,
            String bookName) {
        // Null chapter fields reach ReadActivity_ unchanged. For the report, ReportHelper replaces
        // them with the last-read chapter or its first-chapter literals.
        showRead(context, pageID, bookID, bookName, null, null);
    }

    /**
     * 显示阅读
     */
    public static void showRead(Context context, ReportPageID pageID, String bookID,
            String bookName, String chapterID, String chapterName) {

        // As in showMain, NEW_TASK allows a non-Activity context, and the chapter extras may be
        // null.
        ReadActivity_.intent(context).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .bookID(bookID)
                .bookName(bookName)
                .chapterID(chapterID)
                .chapterName(chapterName)
                .start();

        // 上报阅读事件
        ReportBookInfo reportBookInfo = ReportHelper.
                buildBookInfoInfo(pageID, bookID, bookName, chapterID, chapterName);
        // Unlike the other screens, the read report is built by ReportHelper, so it includes
        // chapter data plus progress and period of -1.
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.OPEN_READ);
    }

    /**
     * 显示目录
     */
    public static void showCatalog(Context context, ReportPageID pageID,
            String bookID, String bookName) {

        // With CLEAR_TOP, if a catalog activity already exists in this task, everything above it
        // is removed before it comes to the front, so repeated opens do not stack catalogs.
        BookCatalogActivity_.intent(context).bookID(bookID).bookName(bookName).
                flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();

        // 上报网页事件
        ReportBookInfo reportBookInfo = ReportBookInfo.book(pageID, bookID, bookName);
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.OPEN_CATALOG);
    }

    /**
     * 显示分类列表
     */
    public static void showClassifyList(Context context, ReportPageID pageID,
            String classifyID, String classifyName) {
        ClassifyListActivity_.intent(context).classifyID(classifyID).classifyName(classifyName).start();

        // 上报网页事件
        ReportBookInfo reportBookInfo = ReportBookInfo.classify(pageID, classifyID, classifyName);
        // Classify reports are keyed by classify ID and name instead of a book.
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.OPEN_CLASSIFYLIST);
    }

    /**
     * 显示搜索
     */
    public static void showSearch(Context context, ReportPageID pageID) {
        // Search has no book data, so the report is an empty ReportBookInfo holding only the page
        // ID.
        SearchActivity_.intent(context).start();
        ManagerPool.get(ReportManager.class)
                .reportBook(ReportBookInfo.empty(pageID), ReportBookEvent.ENTER_SEARCH);
    }

    /**
     * 切换书源
     */
    public static void switchStoreSource(ReportPageID pageID, BookChannel channel) {
        // Switching first matters: the report below reads getStoreCurSource afterwards, so it
        // records the newly selected source rather than the previous one.
        ManagerPool.get(BookManager.class).switchStoreSource(channel);

        ReportBookInfo reportBookInfo = ReportBookInfo.source(pageID,
                channel, ManagerPool.get(BookManager.class).getStoreCurSource(channel));
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.SWITCH_SOURCE);
    }

    /**
     * 加入书架
     */
    public static void addToRack(ReportPageID pageID, BookBasicInfo basicInfo, BookSuccListener<String> listener) {
        // The third argument is null. The ADD_TO_RACK report is sent once this call returns and
        // does not depend on what the listener receives.
        ManagerPool.get(BookManager.class).addToRack(basicInfo, listener, null);

        ReportBookInfo reportBookInfo = ReportBookInfo.book(pageID, basicInfo.id, basicInfo.name);
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.ADD_TO_RACK);
    }

    /**
     * 移出书架
     */
    public static void delFromRack(ReportPageID pageID, BookBasicInfo basicInfo, BookSuccListener<String> listener) {
        // Removal needs only the ID, but the report below still reads basicInfo.name.
        ManagerPool.get(BookManager.class).delFromRack(basicInfo.id, listener, null);

        ReportBookInfo reportBookInfo = ReportBookInfo.book(pageID, basicInfo.id, basicInfo.name);
        ManagerPool.get(ReportManager.class).reportBook(reportBookInfo, ReportBookEvent.DEL_FROM_RACK);
    }

}
