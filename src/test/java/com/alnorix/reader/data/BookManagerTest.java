package com.alnorix.reader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.reader.ReaderTestBase;
import com.alnorix.reader.data.BookFailListener.ErrorCode;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.BookBasicInfo.SerialStatus;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.BookRackInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.BookRackEvent;
import com.alnorix.reader.utils.event.ReloadConfigEvent;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.reader.ZsyunServer;

@RunWith(RobolectricTestRunner.class)
public class BookManagerTest extends ReaderTestBase {
    private static final String FIRST_CHAPTER_TEXT = "三年后，沈砚回到山上。";
    private BookManager books;

    @Before
    public void startReaderAndSources() {
        startReader();
        books = ManagerPool.get(BookManager.class);
    }

    @Test
    public void jikeServesStoreDetailCatalogChapterAndSearch() {
        StoreIndexInfo store = ok((s, f) -> books.reqStoreIndex(BookChannel.MALE, s, f));
        assertEquals(RecommendsInfo.ShowType.BANNER, store.recommends.get(0).showType);
        assertEquals("[精选完本, 武侠, 言情]", titles(store.recommends).toString());
        assertEquals("jike#1001", store.recommends.get(1).items.get(0).bookBasic.id);

        BookDetailInfo detail = ok((s, f) -> books.reqBookDetail("jike#1001", s, f));
        assertEquals("青锋记", detail.basic.name);
        assertEquals(SerialStatus.FINISH, detail.basic.serial);
        assertEquals("[武侠]", detail.category.toString());
        assertEquals("jike#1002", detail.recommend.items.get(0).bookBasic.id);

        BookCatalogInfo catalog = ok((s, f) -> books.reqBookCatalog("jike#1001", s, f));
        assertEquals("第三章 归期", catalog.items.get(2).chapterName);
        String text = ok((s, f) -> books.reqBookContent("jike#1001", catalog.items.get(2).chapterID, s, f));
        assertTrue(text.startsWith(FIRST_CHAPTER_TEXT));

        SearchRecommendInfo hot = ok((s, f) -> books.reqSearchRecommend(s, f));
        assertEquals("jike#1001", hot.items.get(0).bookID);
        SearchResultInfo found = ok((s, f) -> books.reqSearch("林川", 1, 15, s, f));
        assertEquals("[jike#1001, zsyun#1001-<c>-11]", Stream.of(found.items).map(i -> i.basic.id).sorted().toList().toString());
    }

    @Test
    public void zsyunServesStoreCategoriesListsDetailCatalogAndChapter() {
        StoreIndexInfo store = ok((s, f) -> books.reqStoreIndex(BookChannel.FAMALE, s, f));
        assertEquals("[言情, 完本精选]", titles(store.recommends).toString());

        CompletableFuture<ClassifyItemInfo> cover = new CompletableFuture<>();
        ClassifyInfo classify = ok((s, f) -> books.reqClassify(BookChannel.MALE, s, f, cover::complete));
        assertEquals("zsyun#11", classify.items.get(0).id);
        assertTrue(cover.join().coverUrl.endsWith("/cover/1001.png"));

        ClassifyListInfo serial = ok((s, f) -> books.reqClassifyList("zsyun#11", SerialStatus.CONTINUE, 1, 15, s, f));
        assertEquals("zsyun#1002-<c>-11", serial.items.get(0).basic.id);
        ClassifyListInfo page2 = ok((s, f) -> books.reqClassifyList("zsyun#11", SerialStatus.CONTINUE, 2, 15, s, f));
        assertTrue(page2.items.isEmpty());

        BookDetailInfo detail = ok((s, f) -> books.reqBookDetail("zsyun#1001-<c>-11", s, f));
        assertEquals("林川", detail.basic.author);
        assertEquals("zsyun#1002-<c>-11", detail.recommend.items.get(0).bookBasic.id);
        BookCatalogInfo catalog = ok((s, f) -> books.reqBookCatalog("zsyun#1001-<c>-11", s, f));
        assertEquals(3, catalog.items.size());
        String text = ok((s, f) -> books.reqBookContent("zsyun#1001-<c>-11", detail.lastChapterID, s, f));
        assertTrue(text.startsWith(FIRST_CHAPTER_TEXT));
        assertEquals(text, books.getBookContentCached("zsyun#1001-<c>-11", detail.lastChapterID));
    }

    public static class RackEvents {
        final CompletableFuture<BookRackEvent> added = new CompletableFuture<>();

        @Subscribe
        public void onEvent(BookRackEvent e) {
            added.complete(e);
        }
    }

    @Test
    public void rackAddsAndRemovesABookWithItsRows() throws Exception {
        RackEvents events = new RackEvents();
        GlobalData.getEvtBus().register(events, GlobalData.getWorkExecutor().getDebugLooper());
        BookDetailInfo detail = ok((s, f) -> books.reqBookDetail("jike#1002", s, f));
        assertFalse(detail.isInRack);

        ok((s, f) -> books.addToRack(detail.basic, s, f));
        assertEquals("jike#1002", events.added.get(5, TimeUnit.SECONDS).bookID);
        BookRackInfo rack = ok((s, f) -> books.reqRackList(s, f));
        assertEquals("山河旧梦", rack.items.get(0).basic.name);
        assertTrue(books.getReadInfo("jike#1002").isInRack);

        ok((s, f) -> books.delFromRack("jike#1002", s, f));
        assertEquals(ErrorCode.BIZ_NOT_FOUND, err((s, f) -> books.reqRackList(s, f)));
        assertNull(books.getReadInfo("jike#1002").basic);
    }

    @Test
    public void switchingTheStoreSourceGoesRoundTheChannelsSourcesUntilTheConfigReloads() {
        assertEquals(2, books.getStoreSourceNum(BookChannel.MALE));
        assertEquals(BookSource.JIKE, books.getStoreCurSource(BookChannel.MALE));
        books.switchStoreSource(BookChannel.MALE);
        assertEquals(BookSource.ZHUISHUYUN, books.getStoreCurSource(BookChannel.MALE));
        books.switchStoreSource(BookChannel.MALE);
        assertEquals(BookSource.JIKE, books.getStoreCurSource(BookChannel.MALE));
        books.switchStoreSource(BookChannel.FAMALE);
        assertEquals(BookSource.ZHUISHUYUN, books.getStoreCurSource(BookChannel.FAMALE));

        books.switchStoreSource(BookChannel.MALE);
        GlobalData.getEvtBus().post(new ReloadConfigEvent());
        drain();
        assertEquals(BookSource.JIKE, books.getStoreCurSource(BookChannel.MALE));
    }

    @Test
    public void zsyunRefusesARequestSignedWithAnotherToken() {
        ZsyunServer.get().apps.put("zsyun-app", "another-token");
        assertEquals(ErrorCode.BIZ_UNKOWN, err((s, f) -> books.reqStoreIndex(BookChannel.FAMALE, s, f)));
    }

    @Test
    public void errorsReachTheCallerByTheirCodes() {
        assertEquals(ErrorCode.BIZ_BOOK_REMOVE, err((s, f) -> books.reqBookDetail("zsyun#1003-<c>-11", s, f)));
        assertEquals(ErrorCode.BIZ_NOT_FOUND, err((s, f) -> books.reqBookDetail("jike#9999", s, f)));
        assertEquals(ErrorCode.BIZ_NOT_FOUND, err((s, f) -> books.reqSearch("无此书", 1, 15, s, f)));
    }

    private static List<String> titles(List<RecommendsInfo> recommends) {
        return Stream.of(recommends).map(r -> r.title).toList();
    }
}
