/*
 * Serves book-store data for one source by running a network getter per request as a task and
 * passing the outcome to listener callbacks. Each working request method builds a fresh getter,
 * gives it the config and any ids, wraps its get call with TaskHelper.create, and in a
 * continuation either hands a failure to TaskHelper.processError with the fail listener or unwraps
 * the data with TaskHelper.getData for the success listener. The getters built with a cache all
 * share one DataCacher. Chapter content needs two fetches chained one after the other.
 */
package com.alnorix.reader.data.source.jike;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.data.BookUpdateListener;
import com.alnorix.reader.data.source.IBookSource;
import com.alnorix.reader.data.source.base.ResultInfo;
import com.alnorix.reader.data.source.jike.run.BookCatalogNetGetter;
import com.alnorix.reader.data.source.jike.run.BookDetailNetGetter;
import com.alnorix.reader.data.source.jike.run.ChapterContentNetGetter;
import com.alnorix.reader.data.source.jike.run.ChapterURLNetGetter;
import com.alnorix.reader.data.source.jike.run.SearchNetGetter;
import com.alnorix.reader.data.source.jike.run.SearchRecommendNetGetter;
import com.alnorix.reader.data.source.jike.run.StoreIndexNetGetter;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.data.source.utils.TaskHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import bolts.Continuation;
import bolts.Task;

import java.util.Collections;

public class JKBookSourceImpl implements IBookSource {
    /**
     * One DataCacher passed to every getter that takes a cache, so whatever they keep in it lasts
     * as long as this source object.
     */
    private final DataCacher mCache = new DataCacher();

    /**
     * Nothing is set up here, so requests do not depend on init having been called first.
     */
    @Override
    public void init() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void reqStoreIndex(BookChannel channel, BookSourceConfig config
            , BookSuccListener<StoreIndexInfo> successListener, BookFailListener failListener) {
        StoreIndexNetGetter getter = new StoreIndexNetGetter(mCache);
        getter.setConfig(config);
        TaskHelper.create(getter::get)
                .continueWith((Continuation<ResultInfo<StoreIndexInfo>, Object>) task -> {
                    // When processError returns true the task has failed and it has been given the
                    // fail listener, so returning early keeps the success listener from also being
                    // called.
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    // getData unwraps the payload of the ResultInfo the getter returned.
                    StoreIndexInfo resultInfo = TaskHelper.getData(task);
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }

    @Override
    public void reqClassify(BookChannel channel, BookSourceConfig config
            , BookSuccListener<ClassifyInfo> successListener, BookFailListener failListener
            , BookUpdateListener<ClassifyItemInfo> updateListener) {

    }

    @Override
    public void reqClassifyList(String classifyId, BookBasicInfo.SerialStatus status
            , int page, int limit, BookSourceConfig config
            , BookSuccListener<ClassifyListInfo> successListener, BookFailListener failListener) {

    }

    @Override
    public void reqBookDetail(String bookID, BookSourceConfig config
            , BookSuccListener<BookDetailInfo> successListener, BookFailListener failListener) {
        BookDetailNetGetter getter = new BookDetailNetGetter(mCache);
        getter.setConfig(config);
        // The book id must be set before get runs, since the getter is built without it.
        getter.setBookID(bookID);
        TaskHelper.create(getter::get)
                .continueWith((Continuation<ResultInfo<BookDetailInfo>, Object>) task -> {
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    BookDetailInfo resultInfo = TaskHelper.getData(task);
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }

    @Override
    public void reqBookCatalog(String bookID, BookSourceConfig config
            , BookSuccListener<BookCatalogInfo> successListener, BookFailListener failListener) {
        BookCatalogNetGetter getter = new BookCatalogNetGetter(mCache);
        getter.setConfig(config);
        // Same pattern as the detail request, with the catalog getter sharing the same cache.
        getter.setBookID(bookID);
        TaskHelper.create(getter::get)
                .continueWith((Continuation<ResultInfo<BookCatalogInfo>, Object>) task -> {
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    BookCatalogInfo resultInfo = TaskHelper.getData(task);
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }

    @Override
    public void reqBookChapterContent(String bookID, String chapterId, BookSourceConfig config
            , BookSuccListener<String> successListener, BookFailListener failListener) {
        // The first stage only resolves a chapter to a URL; the content itself comes from a second
        // getter.
        ChapterURLNetGetter urlGetter = new ChapterURLNetGetter(mCache);
        urlGetter.setConfig(config);
        urlGetter.setBookID(bookID);
        urlGetter.setChapterID(chapterId);

        // Two continuations run in order: the first turns the URL result into a content result,
        // the second reports that content to the listeners.
        TaskHelper.create(urlGetter::get)
                .continueWith((Continuation<ResultInfo<String> , ResultInfo<String>>) task -> {
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }
                     String url = TaskHelper.getData(task);
                     // This getter is built from the URL alone and receives no cache or config.
                     ChapterContentNetGetter chapterGetter = new ChapterContentNetGetter(url);
                     // get runs inside the continuation, so its ResultInfo becomes this task's
                     // result and is what the next continuation checks.
                     return chapterGetter.get();
                })
                .continueWith((Continuation<ResultInfo<String>, Object>) task -> {
                    // Checks the content fetch; a failure here reaches the fail listener instead
                    // of success.
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    // The chapter content is delivered as a plain String.
                    String resultInfo = TaskHelper.getData(task);
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }

    @Override
    public void reqSearchRecommend(BookSourceConfig config
            , BookSuccListener<SearchRecommendInfo> successListener, BookFailListener failListener) {
        SearchRecommendNetGetter getter = new SearchRecommendNetGetter(mCache);
        getter.setConfig(config);
        // Same create-then-continue pattern, using only the config with no ids.
        TaskHelper.create(getter::get)
                .continueWith((Continuation<ResultInfo<SearchRecommendInfo>, Object>) task -> {
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    SearchRecommendInfo resultInfo = TaskHelper.getData(task);
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }

    @Override
    public void reqSearch(String keyword, int page, int limit, BookSourceConfig config
            , BookSuccListener<SearchResultInfo> successListener, BookFailListener failListener) {
        /* no page */
        if (page > 1) {
            // The search getter takes no page, so any page above 1 is answered at once with an
            // empty item list; for example page 2 calls the success listener on the calling thread
            // with zero items, while page 1, 0 or a negative page goes to the network.
            SearchResultInfo resultInfo = new SearchResultInfo();
            resultInfo.items = Collections.emptyList();
            successListener.onNotify(resultInfo);
            return;
        }

        SearchNetGetter getter = new SearchNetGetter(mCache);
        getter.setConfig(config);
        // Only the keyword reaches the getter; limit is never passed, so one unpaged result set is
        // returned.
        getter.setKeyWord(keyword);
        TaskHelper.create(getter::get)
                .continueWith((Continuation<ResultInfo<SearchResultInfo>, Object>) task -> {
                    if (TaskHelper.processError(task, failListener)) {
                        return null;
                    }

                    SearchResultInfo resultInfo = TaskHelper.getData(task);
                    // The whole result from the first page goes to the success listener unchanged.
                    successListener.onNotify(resultInfo);
                    return null;
                });
    }
}
