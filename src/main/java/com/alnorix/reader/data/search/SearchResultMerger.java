/*
 * Serves paged search results by querying book sources one at a time in the given order. Each
 * source's items are appended to one list, so the list is ordered by source. A request is answered
 * at once when the list already covers the requested page. Otherwise the current source is asked
 * for its next page, and each success or failure callback continues the chain until the page fills
 * or no sources remain; then whatever is left is returned. The source queue, the current source,
 * its page index and the collected items persist across search calls, so later pages reuse data
 * that was already fetched.
 */
package com.alnorix.reader.data.search;

import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.data.source.IBookSource;
import com.alnorix.reader.data.source.utils.PrefixHelper;
import com.alnorix.reader.data.store.PersistStorer;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.SearchResultItemInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果的合并。操作如下：<br/>
 *     1、通过pageSiz和pageIndex去判断每页的数据返回 <br/>
 *     2、如果没有就1的条件，则出错。
 */
public class SearchResultMerger {

    /**
     * Bundles one call's keyword, paging and callbacks so the asynchronous chain can carry them
     * through every source it tries.
     */
    static class SearchParamInfo {
        // 关键字
        String                          keyWord;
        // 分页信息
        int                             pageIndex;
        int                             pageSize;
        // 回调
        BookSuccListener<SearchResultInfo>  succListener;
        BookFailListener                    failListener;

        private SearchParamInfo() {}
    }

    private final PersistStorer                         mStorer;
    /**
     * seachBySource calls into the entry for each polled source without a null check, so every
     * source in the queue needs an entry here.
     */
    private final Map<BookSource, IBookSource>          mSources;

    // 所有源
    private Deque<BookSource>                           mAllSources;
    // 当前正在操作的源
    private BookSource                                  mCurSource;
    // 当前正在操作的源的页索引。这个变量随着源的改变而重置
    private int                                         mCurSourcePageIndex;

    // 所有的数据，排列顺序为源优先级
    private List<SearchResultItemInfo>                  mAllDatas = new ArrayList<>();

    public SearchResultMerger(PersistStorer       storer,
                              Map<BookSource, IBookSource>      sources,
                              Collection<BookSource>            allSources) {
        mStorer     = storer;
        mSources    = sources;
        // Copying into a deque lets poll consume the sources in the collection's iteration order
        // without touching the caller's collection.
        mAllSources = new ArrayDeque<>(allSources);
    }

    public void search(final String           keyWord,
                       final int              pageIndex,
                       final int              pageSize,
                       BookSuccListener<SearchResultInfo>        succListener,
                       BookFailListener                         failListener)
    {
        SearchParamInfo spi = new SearchParamInfo();
        spi.keyWord         = keyWord;
        spi.pageIndex       = pageIndex;
        spi.pageSize        = pageSize;
        spi.succListener    = succListener;
        spi.failListener    = failListener;

        // 数据够时立即返回
        if (notifyCompleteData(spi)) return;

        // 数据不够行时，去操作每个源
        seachBySource(spi);
    }

    // ========================================================================
    // 操作重要逻辑
    // ========================================================================
    /**
     * 通过源去请求数据
     */
    private void seachBySource(final SearchParamInfo spi) {
        // 尝试得到一个源
        final BookSource bs = getSource();

        // 没有源时，直接返回之前的结果
        if (bs == null) {
            // All sources are used up, so the caller gets a partial page, an empty page, or
            // BIZ_NOT_FOUND.
            notifyRemainData(spi);
            return;
        }

        // 操作搜索
        final IBookSource ibs           = mSources.get(bs);
        final BookSourceConfig bsc      =
            ManagerPool.get(ConfigureManager.class).getSourceCfg(bs);

        // The callbacks lead to onSearchOnSuccess or onSearchOnFail, which call seachBySource
        // again, so requests to the sources run one after another.
        ibs.reqSearch(
            spi.keyWord, mCurSourcePageIndex, spi.pageSize, bsc,
            result -> onSearchOnSuccess(result, bs, spi),
            code   -> onSearchOnFail(code, spi));

        // 为获取下一页中的数据
        mCurSourcePageIndex++;
    }

    private void onSearchOnSuccess(SearchResultInfo result, BookSource bs, SearchParamInfo spi) {
        // Items are tagged before they are merged, so both the notified page and later pages carry
        // the prefix and the rack status.
        PrefixHelper.addBySource(result, bs);
        setIsInRack(result);

        // 数据够时直接通知
        mAllDatas.addAll(result.items);
        // When this succeeds, the current source is left set so the next search continues it.
        if (notifyCompleteData(spi)) return;

        // 操作下一个
        clrCurSource();
        seachBySource(spi);
    }

    /**
     * The error code is ignored; a failing source is skipped just like one that ran short.
     */
    private void onSearchOnFail(BookFailListener.ErrorCode ec, SearchParamInfo spi) {
        // 不通知错误给外面，继续尝试下一个源

        // 操作下一个
        clrCurSource();
        seachBySource(spi);
    }

    // ========================================================================
    // 数据的搜索
    // ========================================================================
    /**
     * 试图得到一个完整的数据
     * @param spi   搜索参数
     */
    private boolean notifyCompleteData(SearchParamInfo spi) {
        // 数量不足，继续请求数据
        final int end = spi.pageIndex * spi.pageSize;
        // end is exclusive. Example: page 3 with size 10 needs at least 30 items.
        if (end > mAllDatas.size()) {
            return false;
        }

        // 生成一个新的数据，并通知外面
        final int begin = (spi.pageIndex - 1) * spi.pageSize;
        final SearchResultInfo result = new SearchResultInfo();
        // A copy of this range of mAllDatas, so it stays usable when mAllDatas grows again.
        result.items = new ArrayList<>(mAllDatas.subList(begin, end));

        spi.succListener.onNotify(result);
        return true;
    }

    private void notifyRemainData(SearchParamInfo spi) {

        // 数据为空时通知没有数据
        if (mAllDatas.isEmpty()) {
            // This is reached only when no source produced any item at all.
            spi.failListener.onNotify(BookFailListener.ErrorCode.BIZ_NOT_FOUND);
            return;
        }

        // 新的结果。剩下的
        final SearchResultInfo result = new SearchResultInfo();
        final int begin = (spi.pageIndex - 1) * spi.pageSize;

        // 主要查询完了时，返回空
        if (begin >= mAllDatas.size()) {
            result.items = Collections.<SearchResultItemInfo>emptyList();
            spi.succListener.onNotify(result);
            return;
        }

        result.items = mAllDatas.subList(begin, mAllDatas.size());
        spi.succListener.onNotify(result);
    }

    // ========================================================================
    // 实现细节
    // ========================================================================
    /**
     * 清除当前的源
     */
    private void clrCurSource() {
        mCurSource = null;
    }

    /**
     * 得到一个可用的源，如果已存在当前源时，就返回当前源
     */
    private BookSource getSource() {
        // Returns the source that is still active, so its next page is requested before any new
        // source is taken.
        if (mCurSource != null) return mCurSource;

        // 源已全部用完时返回
        if (mAllSources.isEmpty()) return null;

        mCurSource = mAllSources.poll();
        if (mCurSource != null) {
            // Page numbering starts again at 1 for each newly polled source.
            mCurSourcePageIndex = 1;
        }

        return mCurSource;
    }

    private void setIsInRack(SearchResultInfo result) {
        // Each item's isInRack flag comes from the storer, looked up by the item's basic id.
        Stream.of(result.items).forEach(x -> x.isInRack = mStorer.isInRack(x.basic.id));
    }

}
