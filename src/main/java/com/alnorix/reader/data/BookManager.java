/*
 * Routes book requests to one IBookSource per BookSource value and caches books, catalogs,
 * chapters, rack entries and reading records in a PersistStorer. Most requests carry a prefixed
 * ID. IDHelper splits it into a source and a raw ID, the matching source is called with the raw ID
 * and that source's config from ConfigureManager, and most results pass through
 * PrefixHelper.addBySource before reaching the listener. Store-index and classify requests instead
 * take the current source from a per-channel rotation that is built from the configured channels.
 * init must run before any request, because it builds both tables; a ReloadConfigEvent rebuilds
 * only the channel table.
 */
package com.alnorix.reader.data;

import androidx.collection.ArrayMap;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.data.search.SearchResultMerger;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.data.source.IBookSource;
import com.alnorix.reader.data.source.utils.IDHelper;
import com.alnorix.reader.data.source.utils.PrefixHelper;
import com.alnorix.reader.data.store.BookStatusInfo;
import com.alnorix.reader.data.store.PersistStorer;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.BookRackInfo;
import com.alnorix.reader.info.BookRackItemInfo;
import com.alnorix.reader.info.BookReadInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.BookRackEvent;
import com.alnorix.reader.utils.event.ReloadConfigEvent;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@Manager
public class BookManager extends BaseManager {
    /**
     * Holds one entry per BookSource value, filled by fillSources during init. A value is null
     * when buildSource could not construct that source.
     */
    private Map<BookSource, IBookSource> mSources = new ArrayMap<>();
    /**
     * Keyed by buildChannelKey strings, so the same channel keeps separate STORE and CLASSIFY
     * rotations.
     */
    private Map<String, ChannelInfo> mChannels = new ArrayMap<>();
    /**
     * Keeps merge state across the pages of one search; a page-1 request replaces it.
     */
    private SearchResultMerger mSearchMerger;
    private final PersistStorer mStorer = new PersistStorer();

    /**
     * Separates the store-index rotation of a channel from its classify rotation.
     */
    private enum ReqType {
        STORE,
        CLASSIFY
    }

    /**
     * Lists the sources serving one channel and request type, in the order fillChannelInfo added
     * them; cur starts as the first one added.
     */
    private static class ChannelInfo {
        public BookSource cur;
        public List<BookSource> sources = new ArrayList<>();

        // Moves to the next source, wrapping around to the first one.
        public void switchNext() {
            // Example: with sources [A, B, C] and cur C, i becomes 2 + 1 = 3, which wraps to 0, so
            // cur becomes A. If cur is not in the list, indexOf gives -1, so i is 0 and the first
            // source is chosen.
            int i = sources.indexOf(cur) + 1;
            if (i >= sources.size()) {
                i = 0;
            }
            cur = sources.get(i);
        }
    }

    public BookManager() {
        // Registers this manager so onEvent receives ReloadConfigEvent.
        enableEventBus();
    }

    @Override
    public void init() {
        super.init();
        // The storer is initialised first, and sources are built before initSources iterates the
        // map.
        mStorer.init();
        fillSources();
        initSources();
        fillChannels();
    }

    @Override
    public void exit() {
        super.exit();
        // Every source exits before the storer it may still be writing to.
        Stream.of(mSources.values()).forEach(source -> source.exit());
        mStorer.exit();
    }

    @Subscribe(threadMode = 1)
    public void onEvent(ReloadConfigEvent event) {
        // fillChannelInfo appends to existing lists, so refilling without clearing would list each
        // source twice.
        clearChannels();
        fillChannels();
    }

    public void reqStoreIndex(BookChannel channel, BookSuccListener<StoreIndexInfo> succ, BookFailListener fail) {
        ChannelInfo info = mChannels.get(buildChannelKey(channel, ReqType.STORE));
        // The source is captured here, so the result is tagged with the source that served it even
        // if switchStoreSource moves info.cur before the response arrives.
        final BookSource cur = info.cur;
        IBookSource source = mSources.get(cur);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(cur);
        source.reqStoreIndex(channel, cfg, (res) -> {
            PrefixHelper.addBySource(res, cur);
            succ.onNotify(res);
        }, fail);
    }

    public void reqClassify(BookChannel channel, BookSuccListener<ClassifyInfo> succ, BookFailListener fail, BookUpdateListener<ClassifyItemInfo> update) {
        ChannelInfo info = mChannels.get(buildChannelKey(channel, ReqType.CLASSIFY));
        IBookSource source = mSources.get(info.cur);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(info.cur);
        // Both the final result and each incremental update are tagged with the source that served
        // the request.
        final BookSource cur = info.cur;
        source.reqClassify(channel, cfg, (res) -> {
            PrefixHelper.addBySource(res, cur);
            succ.onNotify(res);
        }, fail, (res) -> {
            PrefixHelper.addBySource(res, cur);
            update.onNotify(res);
        });
    }

    public void reqClassifyList(String id, BookBasicInfo.SerialStatus status, int page, int offset,
                                BookSuccListener<ClassifyListInfo> succ, BookFailListener fail) {
        IDHelper.IDInfo info = IDHelper.parseID(id);
        IBookSource source = mSources.get(info.source);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(info.source);
        final BookSource cur = info.source;
        // The source only understands the raw ID; prefixing its results restores IDs that later
        // calls can parse back to this source.
        source.reqClassifyList(info.rawID, status, page, offset, cfg, (res) -> {
            PrefixHelper.addBySource(res, cur);
            succ.onNotify(res);
        }, fail);
    }

    public void reqBookDetail(String id, BookSuccListener<BookDetailInfo> succ, BookFailListener fail) {
        IDHelper.IDInfo info = IDHelper.parseID(id);
        IBookSource source = mSources.get(info.source);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(info.source);
        final BookSource cur = info.source;
        source.reqBookDetail(info.rawID, cfg, (detail) -> {
            PrefixHelper.addBySource(detail, cur);
            // Every detail fetch refreshes the stored basic info. The rack check uses the full
            // prefixed ID, the same key that saveToRack and delFromRack use.
            mStorer.saveBasicInfo(detail.basic);
            detail.isInRack = mStorer.isInRack(id);
            succ.onNotify(detail);
        }, fail);
    }

    public void reqBookCatalog(String id, BookSuccListener<BookCatalogInfo> succ, BookFailListener fail) {
        // A stored catalog is returned as is, without network or prefixing, because saveCatalog
        // receives items that were already prefixed.
        postAction(() -> {
            List<BookCatalogItemInfo> items = mStorer.findCatalog(id);
            if (CollectionUtils.isNoneEmpty(items)) {
                BookCatalogInfo cats = new BookCatalogInfo();
                cats.items = items;
                succ.onNotify(cats);
                return;
            }
            IDHelper.IDInfo info = IDHelper.parseID(id);
            IBookSource source = mSources.get(info.source);
            BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(info.source);
            final BookSource cur = info.source;
            source.reqBookCatalog(info.rawID, cfg, (catalog) -> {
                PrefixHelper.addBySource(catalog, cur);
                mStorer.saveCatalog(catalog.items);
                succ.onNotify(catalog);
            }, fail);
        });
    }

    public void reqSearchRecommend(BookSuccListener<SearchRecommendInfo> succ, BookFailListener fail) {
        // Search recommendations always come from JIKE, whatever the channel configuration.
        BookSource src = BookSource.JIKE;
        IBookSource source = mSources.get(src);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(src);
        final BookSource cur = src;
        source.reqSearchRecommend(cfg, (info) -> {
            PrefixHelper.addBySource(info, cur);
            succ.onNotify(info);
        }, fail);
    }

    public void reqSearch(String key, int page, int offset, BookSuccListener<SearchResultInfo> succ, BookFailListener fail) {
        // Page 1 starts a fresh merger over all sources; later pages reuse it so paging continues
        // the same search.
        if (page == 1) {
            mSearchMerger = new SearchResultMerger(mStorer, mSources, mSources.keySet());
        }
        mSearchMerger.search(key, page, offset, succ, fail);
    }

    public void addToRack(BookBasicInfo basic, BookSuccListener<String> succ, BookFailListener fail) {
        postAction(() -> {
            // Order is save, then the caller's listener, then a rack event with true to mark an
            // addition.
            mStorer.saveToRack(basic);
            succ.onNotify(basic.id);
            GlobalData.getEvtBus().post(new BookRackEvent(basic.id, true));
        });
    }

    public void delFromRack(String id, BookSuccListener<String> succ, BookFailListener fail) {
        postAction(() -> {
            mStorer.delFromRack(id);
            succ.onNotify(id);
            // The event carries false to mark a removal.
            GlobalData.getEvtBus().post(new BookRackEvent(id, false));
        });
    }

    public void reqRackList(BookSuccListener<BookRackInfo> succ, BookFailListener fail) {
        postAction(() -> {
            BookRackInfo info = new BookRackInfo();
            List<BookStatusInfo> statusInfos = mStorer.findAllInRack();
            // An empty rack is reported through the failure listener with BIZ_NOT_FOUND rather
            // than as an empty success.
            if (CollectionUtils.isEmpty(statusInfos)) {
                fail.onNotify(BookFailListener.ErrorCode.BIZ_NOT_FOUND);
                return;
            }
            info.items = Stream.of(statusInfos).map(statusInfo -> {
                BookRackItemInfo item = new BookRackItemInfo();
                // Each rack entry is rebuilt by joining stored basic info and reading record on
                // the same ID.
                item.basic = mStorer.getBasicInfo(statusInfo.id);
                item.record = mStorer.getRecord(statusInfo.id);
                return item;
            }).collect(Collectors.toList());
            succ.onNotify(info);
        });
    }

    public String getBookContentCached(String id, String chapterIndexID) {
        // reqBookContent treats a null result from this load as not cached.
        return mStorer.loadChapterContent(id, chapterIndexID);
    }

    public void delBookContentCached(String id, String chapterIndexID) {
        mStorer.deleteChapterContent(id, chapterIndexID);
    }

    public void reqBookContent(String id, String chapterIndexID, BookSuccListener<String> succ, BookFailListener fail) {
        String content = mStorer.loadChapterContent(id, chapterIndexID);
        // The cache is used only when a success listener is present. With a null succ the chapter
        // is always fetched and saved, so a call with null works as a prefetch.
        if (content != null && succ != null) {
            succ.onNotify(content);
            return;
        }
        IDHelper.IDInfo info = IDHelper.parseID(id);
        IBookSource source = mSources.get(info.source);
        BookSourceConfig cfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(info.source);
        source.reqBookChapterContent(info.rawID, chapterIndexID, cfg, text -> {
            // Content is saved under the full prefixed ID before the listener runs, so a later
            // getBookContentCached finds it.
            mStorer.saveChapterContent(id, chapterIndexID, text);
            if (succ != null) {
                succ.onNotify(text);
            }
        }, fail);
    }

    public BookReadInfo getReadInfo(String id) {
        // Built entirely from storage on the calling thread; no source is contacted.
        BookReadInfo info = new BookReadInfo();
        info.basic = mStorer.getBasicInfo(id);
        info.isInRack = mStorer.isInRack(id);
        info.record = mStorer.getRecord(id);
        return info;
    }

    public void updateReadInfo(BookReadInfo info) {
        // Only the record is persisted; basic info and the rack flag in the argument are not
        // saved.
        mStorer.saveRecord(info.record);
    }

    public ReadRecordInfo getRecentReadRecordInfo() {
        return mStorer.getRecentRecord();
    }

    public int getStoreSourceNum(BookChannel channel) {
        String key = buildChannelKey(channel, ReqType.STORE);
        return mChannels.get(key).sources.size();
    }

    public void switchStoreSource(BookChannel channel) {
        String key = buildChannelKey(channel, ReqType.STORE);
        // Later reqStoreIndex calls for this channel use the new source.
        mChannels.get(key).switchNext();
    }

    public BookSource getStoreCurSource(BookChannel channel) {
        String key = buildChannelKey(channel, ReqType.STORE);
        return mChannels.get(key).cur;
    }

    public BookSource getClassifyCurSource(BookChannel channel) {
        String key = buildChannelKey(channel, ReqType.CLASSIFY);
        return mChannels.get(key).cur;
    }

    public static BookSource getSourceFromID(String id) {
        return IDHelper.parseID(id).source;
    }

    public static String getRawIDFromID(String id) {
        return IDHelper.parseID(id).rawID;
    }

    private void fillSources() {
        // Every enum value gets an entry, including those whose construction fails.
        for (BookSource src : BookSource.values()) {
            mSources.put(src, buildSource(src));
        }
    }

    private void initSources() {
        Stream.of(mSources.values()).forEach(source -> source.init());
    }

    private void clearChannels() {
        mChannels.clear();
    }

    private void fillChannels() {
        for (BookSource src : BookSource.values()) {
            // A channel is registered only if the configuration lists it for this source and the
            // source's supportCfg also offers it.
            Collection<BookChannel> channels = ManagerPool.get(ConfigureManager.class).getChannls(src);
            fillChannelInfo(src, ReqType.STORE, src.supportCfg.store(), channels);
            fillChannelInfo(src, ReqType.CLASSIFY, src.supportCfg.classify(), channels);
        }
    }

    private IBookSource buildSource(BookSource source) {
        try {
            // Uses the class's no-argument constructor; setAccessible also allows a non-public
            // one. Any failure is logged and null is stored.
            Constructor<?> cst = source.cls.getDeclaredConstructor();
            cst.setAccessible(true);
            return (IBookSource) cst.newInstance();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private void fillChannelInfo(BookSource source, ReqType type, BookChannel[] providerChannels, Collection<BookChannel> configChannels) {
        // Sources arrive in BookSource.values() order, so the first declared source serving a
        // channel becomes its default cur. Example: if A and B both serve a channel, the list is
        // [A, B] and cur is A.
        for (BookChannel channel : providerChannels) {
            if (configChannels.contains(channel)) {
                String key = buildChannelKey(channel, type);
                ChannelInfo info = mChannels.get(key);
                if (info == null) {
                    info = new ChannelInfo();
                    mChannels.put(key, info);
                }
                info.sources.add(source);
                if (info.cur == null) {
                    info.cur = source;
                }
            }
        }
    }

    private String buildChannelKey(BookChannel channel, ReqType type) {
        // Joins the channel name and the request type, e.g. "X-STORE" for a channel named X.
        return String.format("%s-%s", channel.name(), type.name());
    }

}
