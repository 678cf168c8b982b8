/*
 * Implements the book-source interface by building a network getter per request, running its get
 * call in a Task created by TaskHelper, and passing the result to the success or failure listener
 * in a continuation. A PersistStorer caches the cover URL of each category between calls, and init
 * and exit open and close it. Category requests are answered in two stages: categories first get
 * any cached cover, then the listener is notified, and only then are the missing covers fetched in
 * up to three parallel groups and reported one by one through the update listener. Book detail
 * runs the detail and similar-recommend getters side by side and matches their results by tag.
 * Search reuses the category-list getter with a keyword.
 */
package com.alnorix.reader.data.source.zsyun;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.data.BookUpdateListener;
import com.alnorix.reader.data.source.IBookSource;
import com.alnorix.reader.data.source.base.ResultInfo;
import com.alnorix.reader.data.source.utils.TaskHelper;
import com.alnorix.reader.data.source.zsyun.run.BookCatalogNetGetter;
import com.alnorix.reader.data.source.zsyun.run.BookDetailNetGetter;
import com.alnorix.reader.data.source.zsyun.run.ChapterContentNetGetter;
import com.alnorix.reader.data.source.zsyun.run.ClassifyListNetGetter;
import com.alnorix.reader.data.source.zsyun.run.ClassifyNetGetter;
import com.alnorix.reader.data.source.zsyun.run.SimilarRecommendNetGetter;
import com.alnorix.reader.data.source.zsyun.run.StoreIndexNetGetter;
import com.alnorix.reader.data.source.zsyun.store.ClassifyCoverInfo;
import com.alnorix.reader.data.source.zsyun.store.PersistStorer;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.ClassifyListItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.SearchResultItemInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import bolts.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * zsyun books source
 */

public class ZSYunBookSourceImpl implements IBookSource {

    /**
     * Passed as the catalog count, so one request asks for up to 10000 chapter entries instead of
     * paging.
     */
    private static final int REQ_CATALOG_MAX_NUM = 10000;
    /**
     * Set on the detail getter and matched against ResultInfo.tag in findTaskByTag, so it must
     * differ from GETTER_TAG_SIMILAR.
     */
    private static final String GETTER_TAG_DETAIL = "detail";
    private static final String GETTER_TAG_SIMILAR = "similar";

    /**
     * Shared by fillClassifyCover, which reads cached covers, and saveClassifyCover, which writes
     * them, so covers fetched once are filled in on later reqClassify calls.
     */
    private PersistStorer mStorer = new PersistStorer();

    @Override
    public void init() {
        mStorer.init();
    }

    @Override
    public void exit() {
        mStorer.exit();
    }

    @Override
    public void reqStoreIndex(BookChannel channel,
                              BookSourceConfig config,
                              BookSuccListener<StoreIndexInfo> succListener,
                              BookFailListener failListener) {
        StoreIndexNetGetter netGetter = new StoreIndexNetGetter();
        netGetter.setConfig(config);
        // The store index takes the channel as the string "male" or "female", while reqClassify
        // sends the number from parseChannel.
        netGetter.setRecommendType(parseChannelToRecommendType(channel));

        TaskHelper.create(() -> netGetter.get()).continueWith(task -> {
            // When processError reports a failed task, the continuation returns early and
            // succListener is not called.
            if (TaskHelper.processError(task, failListener)) {
                return null;
            }

            succListener.onNotify((StoreIndexInfo) TaskHelper.getData(task));

            return null;
        });
    }

    /**
     * 请求分类信息
     */
    @Override
    public void reqClassify(BookChannel channel,
                            BookSourceConfig config,
                            BookSuccListener<ClassifyInfo> succListener,
                            BookFailListener failListener,
                            BookUpdateListener<ClassifyItemInfo> updateListener) {
        ClassifyNetGetter netGetter = new ClassifyNetGetter();
        netGetter.setConfig(config);
        netGetter.setChannelType(parseChannel(channel));

        TaskHelper.create(() -> netGetter.get()).continueWith(task -> {
            if (TaskHelper.processError(task, failListener)) {
                return null;
            }

            ClassifyInfo classify = (ClassifyInfo) TaskHelper.getData(task);

            // Cached covers are filled in before the empty list is built, so only categories with
            // no cached cover are fetched again.
            fillClassifyCover(classify);
            // 无封面分类
            List<ClassifyItemInfo> emptyCoverList = findClassifyEmptyCover(classify);

            // 响应分类信息，此时有一些分类缺少封面
            succListener.onNotify(classify);

            // 去服务器请求并更新封面
            reqAllClassifyCover(emptyCoverList, config, updateListener);

            // The cover requests started just above are not chained to this task, so the
            // continuation ends before they finish.
            return null;
        });
    }

    /**
     * 给classify里的item补充cover
     */
    private void fillClassifyCover(ClassifyInfo classify) {
        // A category with no cached entry keeps whatever coverUrl the server response gave it,
        // which may be null.
        Stream.of(classify.items).forEach((item) -> {
            ClassifyCoverInfo coverInfo = mStorer.findCoverInfo(item.id);
            if (coverInfo != null) {
                item.coverUrl = coverInfo.coverUrl;
            }
        });
    }

    /**
     * 查找classify里所有没有封面的ClassifyItem
     * @param classify 分类信息
     */
    private List<ClassifyItemInfo> findClassifyEmptyCover(ClassifyInfo classify) {
        // 无封面分类
        List<ClassifyItemInfo> emptyCoverList = Stream.of(classify.items)
                .filter((item) -> item.coverUrl == null)
                .map((item) -> item.clone())
                .collect(Collectors.toList());
        // Items are filtered on coverUrl being null, so a category with an empty-string URL is
        // treated as having a cover.
        return emptyCoverList;
    }

    /**
     * 去服务器向所有分类请求封面
     */
    private void reqAllClassifyCover(List<ClassifyItemInfo> emptyCoverList,
                                     BookSourceConfig config,
                                     BookUpdateListener<ClassifyItemInfo> updateListener) {

        // Returning here also keeps calcReqCoverGroupSize from producing a group size of 0, which
        // slidingWindow could not use.
        if (emptyCoverList.isEmpty()) {
            return;
        }

        // 多线程请求待获取封面的分类封面，3个并行线程
        int coverReqMaxNum = 3;
        // The group size is rounded up so that at most three groups cover the whole list.
        int groupSize = calcReqCoverGroupSize(emptyCoverList.size(), coverReqMaxNum);

        // emptyCoverList分成三组，每组由一个线程请求
        Stream.of(emptyCoverList).slidingWindow(groupSize, groupSize).forEach((group) -> {
            TaskHelper.create(() -> {
                // Each group runs in its own task and handles its items one after another, so the
                // order of updateListener calls across groups is not fixed.
                reqClassifyCoverByGroup(group, config, updateListener);
                return null;
            });
        });
    }

    /**
     * Works out the ceiling of itemNum / maxGroupNum. For 7 items and 3 groups, 7 / 3 = 2 with a
     * remainder of 1, so the result is 3. For 6 items it is exactly 2.
     */
    private int calcReqCoverGroupSize(int itemNum, int maxGroupNum) {
        int groupSize = itemNum / maxGroupNum;

        if (itemNum % maxGroupNum > 0) {
            groupSize++;
        }
        return groupSize;
    }

    private void reqClassifyCoverByGroup(List<ClassifyItemInfo> emptyCoverList,
                                         BookSourceConfig config,
                                         BookUpdateListener<ClassifyItemInfo> updateListener) {
        // Each item makes one blocking request inside the group's task, so a slow server delays
        // the rest of that group.
        Stream.of(emptyCoverList).forEach((item) -> {
            ClassifyListNetGetter netGetter = new ClassifyListNetGetter();
            netGetter.setConfig(config);
            netGetter.setClassifyID(item.id);
            // With page 1 and a page size of 1, at most one finished book comes back, and its
            // cover stands in for the category.
            netGetter.setStatus(1);     // 请求完本的一本
            netGetter.setPageIndex(1);
            netGetter.setPageNum(1);

            ResultInfo netResult = netGetter.get();
            // 请求失败，直接忽略此次获取
            if (netResult.data == null) {
                // Returning from the lambda skips only this item. The rest of the group is still
                // requested, and the failed category stays without a cover until a later
                // reqClassify.
                return;
            }

            ClassifyListInfo classifyList = (ClassifyListInfo) netResult.data;
            saveClassifyCover(item, classifyList, updateListener);
        });
    }

    /**
     * 将classifyList中的第一本书籍的封面存为item的封面
     * @param item 分类项
     * @param classifyList 分类列表
     * @param updateListener 更新监听器
     */
    private void saveClassifyCover(ClassifyItemInfo item,
                                   ClassifyListInfo classifyList,
                                   BookUpdateListener<ClassifyItemInfo> updateListener) {
        // 找不到任何书籍
        if (classifyList.items.isEmpty()) {
            // An empty category gets no cached entry, so it is requested again on every
            // reqClassify.
            return;
        }

        // Only the first book's basic info is used, so the category cover is that book's coverUrl,
        // even if that is null.
        BookBasicInfo bookBasic = classifyList.items.get(0).basic;

        ClassifyCoverInfo coverInfo = new ClassifyCoverInfo();
        coverInfo.classifyID = item.id;
        coverInfo.coverUrl = bookBasic.coverUrl;

        // 缓存起来
        mStorer.saveCoverInfo(coverInfo);

        // Setting the URL on the item lets updateListener receive the item already updated. The
        // listener is optional and may be null.
        item.coverUrl = bookBasic.coverUrl;
        if (updateListener != null) {
            // 通知外部更新界面
            updateListener.onNotify(item);
        }
    }

    /**
     * 请求分类书籍列表信息
     */
    @Override
    public void reqClassifyList(String classifyID,
                                BookBasicInfo.SerialStatus serialStatus,
                                int pageIndex,
                                int pageNum,
                                BookSourceConfig config,
                                BookSuccListener<ClassifyListInfo> succListener,
                                BookFailListener failListener) {
        ClassifyListNetGetter netGetter = new ClassifyListNetGetter();
        netGetter.setConfig(config);
        netGetter.setClassifyID(classifyID);
        // The serial status is turned into the server's number: 1 for finished and 0 for anything
        // else.
        netGetter.setStatus(parseSerialStatus(serialStatus));
        netGetter.setPageIndex(pageIndex);
        netGetter.setPageNum(pageNum);

        TaskHelper.create(() -> netGetter.get()).continueWith(task -> {
            if (TaskHelper.processError(task, failListener)) {
                return null;
            }

            succListener.onNotify((ClassifyListInfo) TaskHelper.getData(task));

            return null;
        });
    }

    @Override
    public void reqSearchRecommend(BookSourceConfig config, BookSuccListener<SearchRecommendInfo> succListener, BookFailListener failListener) {

    }

    /**
     * 请求书籍详情
     * @param bookID 书籍ID
     * @param config 网站配置
     * @param succListener 成功监听
     * @param failListener 失败监听
     */
    @Override
    public void reqBookDetail(String bookID,
                              BookSourceConfig config,
                              BookSuccListener<BookDetailInfo> succListener,
                              BookFailListener failListener) {
        // 请求书籍详情的getter
        BookDetailNetGetter detailNetGetter = new BookDetailNetGetter();
        detailNetGetter.setConfig(config);
        detailNetGetter.setTag(GETTER_TAG_DETAIL);
        detailNetGetter.setBookID(bookID);

        // 请求相似推荐的getter
        SimilarRecommendNetGetter similarNetGetter = new SimilarRecommendNetGetter();
        similarNetGetter.setConfig(config);
        similarNetGetter.setTag(GETTER_TAG_SIMILAR);
        similarNetGetter.setBookID(bookID);

        TaskHelper
            .create(() -> {
                List<Task<ResultInfo>> taskList = new ArrayList<Task<ResultInfo>>();
                // Both getters start before waiting, so the detail and the recommendations are
                // fetched in parallel.
                taskList.add(TaskHelper.create(() -> detailNetGetter.get()));
                taskList.add(TaskHelper.create(() -> similarNetGetter.get()));

                // 并行等待所有任务结束
                Task.whenAll(taskList).waitForCompletion();

                // The whole list is returned because the continuation tells the two results apart
                // by tag rather than by position.
                return taskList;
            })
            .continueWith(task -> {
                // Both lookups assume that each finished task holds a ResultInfo whose tag is one
                // of the two set above.
                Task<ResultInfo> detailTask = findTaskByTag(task.getResult(), GETTER_TAG_DETAIL);
                Task<ResultInfo> similarTask = findTaskByTag(task.getResult(), GETTER_TAG_SIMILAR);

                // 失败
                if (TaskHelper.processError(detailTask, failListener)) {
                    // Only a failed detail request is reported to failListener. Without the detail
                    // there is nothing to deliver.
                    return null;
                }

                // 书籍详情请求成功
                BookDetailInfo detail = (BookDetailInfo) detailTask.getResult().data;

                // 相似推荐请求成功时填充推荐
                if (!TaskHelper.processError(similarTask, null)) {
                    // A failed similar-recommend request is passed to processError with no
                    // listener, so it is ignored and the detail is delivered without recommend
                    // set.
                    detail.recommend = (RecommendsInfo) similarTask.getResult().data;
                }

                succListener.onNotify(detail);
                return null;
            });

    }


    @Override
    public void reqBookCatalog(String bookID,
                               BookSourceConfig config,
                               BookSuccListener<BookCatalogInfo> succListener,
                               BookFailListener failListener) {
        BookCatalogNetGetter netGetter = new BookCatalogNetGetter();
        netGetter.setConfig(config);
        netGetter.setBookID(bookID);
        netGetter.setCatalogNum(REQ_CATALOG_MAX_NUM);

        TaskHelper.create(() -> netGetter.get()).continueWith(task -> {
            if (TaskHelper.processError(task, failListener)) {
                return null;
            }

            ResultInfo resultInfo = task.getResult();
            // The catalog is read directly from task.getResult().data, where other methods use
            // TaskHelper.getData.
            succListener.onNotify((BookCatalogInfo) resultInfo.data);

            return null;
        });
    }

    @Override
    public void reqBookChapterContent(String bookID,
                                      String chapterID,
                                      BookSourceConfig config,
                                      BookSuccListener<String> succListener,
                                      BookFailListener failListener) {

        ChapterContentNetGetter getter = new ChapterContentNetGetter();
        getter.setConfig(config);
        getter.setBookID(bookID);
        getter.setChapterID(chapterID);

        TaskHelper.create(() -> getter.get()).continueWith(task -> {
            if (TaskHelper.processError(task, failListener)) {
                return null;
            }

            ResultInfo resultInfo = task.getResult();
            // The chapter content is delivered as the raw String held in the result's data.
            succListener.onNotify((String) resultInfo.data);

            return null;
        });
    }


    @Override
    public void reqSearch(String keyWord,
                          int pageIndex,
                          int pageNum,
                          BookSourceConfig config,
                          BookSuccListener<SearchResultInfo> succListener,
                          BookFailListener failListener) {
        ClassifyListNetGetter netGetter = new ClassifyListNetGetter();
        netGetter.setConfig(config);
        // Search uses the category-list endpoint with a keyword instead of a category ID or
        // status.
        netGetter.setKeyWord(keyWord);
        netGetter.setPageIndex(pageIndex);
        netGetter.setPageNum(pageNum);

        TaskHelper.create(() -> netGetter.get())
            .continueWith(task -> {
                if (TaskHelper.processError(task, failListener)) {
                    return null;
                }

                ClassifyListInfo resultList = (ClassifyListInfo)TaskHelper.getData(task);
                SearchResultInfo result = new SearchResultInfo();
                // Each list item is reduced to its basic info, so search results carry only what
                // SearchResultItemInfo builds from BookBasicInfo.
                result.items = Stream.of(resultList.items)
                                    .map((item) -> new SearchResultItemInfo(item.basic))
                                    .collect(Collectors.toList());
                succListener.onNotify(result);
                return null;
            });
    }

    private Task<ResultInfo> findTaskByTag(Collection<Task<ResultInfo>> taskList, String tag) {
        // findFirst().get() expects exactly one match. With duplicate tags the first task in the
        // list wins.
        return Stream.of(taskList)
                .filter((task) -> task.getResult().tag.equals(tag))
                .findFirst()
                .get();
    }


    private int parseSerialStatus(BookBasicInfo.SerialStatus serialStatus) {
        // Only FINISH maps to 1. Any other status, including null, maps to 0, which means
        // serialising.
        if (serialStatus == BookBasicInfo.SerialStatus.FINISH) {
            return 1;
        }

        // 连载
        return 0;
    }

    private int parseChannel(BookChannel channel) {
        // Only MALE gives 1. Every other channel, including null, gives 2, which means female.
        if (channel == BookChannel.MALE) {
            return 1;
        }

        // female
        return 2;
    }

    private String parseChannelToRecommendType(BookChannel channel) {
        // As in parseChannel, any channel other than MALE falls back to "female".
        if (channel == BookChannel.MALE) {
            return "male";
        }

        return "female";
    }

}
