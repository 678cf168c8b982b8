/*
 * Turns a book's chapters into pages and moves a reading position through them: open and jump pick
 * a chapter and page, while next, prev and the chapter moves step through pages and cross chapter
 * edges. A chapter found in the local cache is paged at once; otherwise it is requested, and the
 * asynchronous success or failure callback pages it and notifies the listener, but only while the
 * reader is still on that chapter. Around each move the loader preloads ads for the current page,
 * inserts an ad-only page when a page carries a judged ad, and carries the ad countdown from one
 * shown page to the next. setListener and setPageDrawCfgInfo should be called before open, which
 * may use both.
 */
package com.alnorix.reader.ui.read.page.load;

import android.app.Activity;
import android.content.Context;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.ServerConfigure;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.ui.read.page.PageDrawCfgInfo;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.IntPair;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

// 分页加载器
public class PageLoader {
    private static final String COMP = "ui-read";
    private static final String MOD = "page-loader";

    /**
     * Sentinel page position meaning the chapter's last page; adjustPagePos resolves it once the
     * pages exist, e.g. a 12-page chapter gets position 11.
     */
    private static final int PAGE_POS_FLAG_LAST = -1;

    public interface INotifyListener {
        void onNotify(Status status);
        void onChapterChanged(int newChapterPos);
    }

    // 状态
    public enum Status {
        SUCC, NO_DATA, WAIT_LOADING, ERROR
    }

    // 操作
    private enum OpType {
        NEXT(true, LoadType.FORWARD, PageADInfo.OperType.PRELOAD_FORWARD), // 下一页
        PREV(true, LoadType.BACKWARD, PageADInfo.OperType.PRELOAD_BACKWARD), // 上一页
        JUMP(true, LoadType.FORWARD, PageADInfo.OperType.PRELOAD_FORWARD), // 跳转
        OPEN(false, LoadType.FORWARD, PageADInfo.OperType.PRELOAD_FORWARD) // 打开阅读页
        ;

        /**
         * Only OPEN leaves this false, so a chapter reached by opening the book is recorded
         * without a switch-chapter report.
         */
        public boolean isReportChange;
        /**
         * Only PREV loads backward; the value is handed to the page builder whenever a chapter is
         * paged.
         */
        public LoadType ldType;
        /**
         * Picks which preload ads of the current page get fetched: PREV fetches the backward ones,
         * the other operations the forward ones.
         */
        public PageADInfo.OperType adOperType;

        OpType(boolean isReportChange, LoadType ldType, PageADInfo.OperType adOperType) {
            this.isReportChange = isReportChange;
            this.ldType = ldType;
            this.adOperType = adOperType;
        }
    }

    // 章节信息
    private class ChapterInfo {
        public int chapterPos; // 章节位置
        /**
         * Index into pages; it may hold PAGE_POS_FLAG_LAST or an out-of-range value until
         * adjustPagePos clamps it after paging.
         */
        public int curPagePos; // 当前页位置
        /**
         * Null until the chapter's content has been paged, either from cache or from a request
         * callback.
         */
        public List<PageInfo> pages; // 分页信息
        public CountDownInfo cdownInfo; // 广告倒计时信息

        /**
         * Takes the countdown as last rewritten from a shown page, so a new chapter continues the
         * countdown the reader had reached.
         */
        public ChapterInfo(int chapterPos, int curPagePos) {
            this.chapterPos = chapterPos;
            this.curPagePos = curPagePos;
            this.cdownInfo = mCurCDownInfo.clone(); // 注意这里使用的是克隆的值，从而使后续对此对象的修改不影响原有对象
        }
    }

    private Activity mActivity;
    private PagePrefs_ mPrefs; // 阅读参数
    private BookBasicInfo mBasicInfo; // 书籍基础信息
    private BookCatalogInfo mChapterInfo; // 书籍目录信息
    private PageDrawCfgInfo mCfgInfo; // 绘制配置信息
    /**
     * Each chapter position is added once, so each chapter is recorded and reported at most once
     * for the loader's life; open does not clear it.
     */
    private List<Integer> mReadChapterPosRecords = new ArrayList<>(); // 已读章节位置记录
    private INotifyListener mListener; // 通知监听器
    private PageBuilder mBuilder = new PageBuilder(); // 页信息生成器
    /**
     * Created by resetCountDown in open and replaced by the countdown of each page shown; every
     * new ChapterInfo clones it.
     */
    private CountDownInfo mCurCDownInfo; // 当前倒计时信息

    private ChapterInfo mCurChapter; // 当前章节信息
    private Status mCurStatus = Status.WAIT_LOADING; // 当前状态
    /**
     * mLastOp keeps one step of history so cancel can undo a NEXT or PREV.
     */
    private OpType mCurOp, mLastOp; // 当前&最后操作
    /**
     * Set when an ad preload was asked for while the chapter was still loading; the success
     * callback performs it once and clears it.
     */
    private boolean mIsPreloadAD; // 是否预读广告
    /**
     * Same deferral as the preload flag, for taking over the current page's countdown once a
     * requested chapter arrives.
     */
    private boolean mIsRewriteCountDownPage; // 是否重写倒计时页面

    public PageLoader(Context context) {
        mPrefs = new PagePrefs_(context);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setPageDrawCfgInfo(PageDrawCfgInfo cfgInfo) {
        mCfgInfo = cfgInfo;
    }

    public void setListener(INotifyListener listener) {
        mListener = listener;
    }

    // 打开分页信息(加载指定章节页码的记录内容)
    public void open(BookCatalogInfo chapterInfo, BookBasicInfo basicInfo, String reqChapterID, ReadRecordInfo record) {
        // The countdown restarts from the server-configured page intervals each time a book is
        // opened.
        resetCountDown();

        mBasicInfo = basicInfo;
        mChapterInfo = chapterInfo;

        int chapterPos, pagePos;
        // A requested chapter ID wins over the saved record; an ID not in the catalog falls back
        // to chapter 0 through findPosByChapterID.
        if (StringUtils.isNoneEmpty(reqChapterID)) {
            // 根据章节ID请求指定章节
            chapterPos = findPosByChapterID(chapterInfo, reqChapterID);
            pagePos = 0;
        } else if (record != null) {
            // 打开上一次阅读的位置
            chapterPos = record.chapterPos;
            pagePos = record.pagePos;
        } else {
            // 打开第1章
            chapterPos = 0;
            pagePos = 0;
        }

        Logger.logV(COMP, MOD, "open, jump to chapter-pos {}, page-pos {}.", chapterPos, pagePos);
        mCurOp = OpType.OPEN;
        mCurStatus = jumpToPos(chapterPos, pagePos);

        // Both must run after mCurStatus is set: on WAIT_LOADING they only raise flags that
        // onReqChapterSucc acts on later.
        preloadADCurPage();
        rewriteCountDownPage();

        // On WAIT_LOADING the listener is notified later, from onReqChapterSucc or
        // onReqChapterFail.
        if (mCurStatus == Status.SUCC) {
            // 若加载状态为已完成则直接回调UI刷新(即直接整章节加载)
            mListener.onNotify(Status.SUCC);
        }
    }

    // 记录阅读记录
    public void collectRecord(ReadRecordInfo info) {
        // Leaves info untouched when nothing has been opened yet.
        if (mCurChapter != null) {
            info.pagePos = mCurChapter.curPagePos;
            info.chapterPos = mCurChapter.chapterPos;
            info.chapterName = getChapterName(mCurChapter.chapterPos);
            info.chapterID = getChapterID(mCurChapter.chapterPos);
        }
    }

    // 构建上报书籍信息
    public ReportBookInfo buildReportBookInfo() {
        // Call only after open, as it reads mCurChapter and mBasicInfo directly.
        String chapterID = getChapterID(mCurChapter.chapterPos);
        String chapterName = getChapterName(mCurChapter.chapterPos);
        return ReportBookInfo.chapter(ReportPageID.READ, mBasicInfo.id, mBasicInfo.name, chapterID, chapterName);
    }

    // 根据章节、页码跳到指定位置
    public Status jump(int chapterPos, int pagePos) {
        // JUMP reports the chapter change and loads forward, unlike OPEN, which records silently.
        saveCurOper(OpType.JUMP);

        mCurStatus = jumpToPos(chapterPos, pagePos);
        preloadADCurPage();
        rewriteCountDownPage();

        return mCurStatus;
    }

    // 获取当前状态
    public Status curStatus() {
        return mCurStatus;
    }

    // 前一页
    public Status prev() {
        saveCurOper(OpType.PREV);

        Status status = doPrev();
        // NO_DATA at the book's first page leaves mCurStatus as it was, so the page already shown
        // stays valid; SUCC and WAIT_LOADING replace it.
        if (status != Status.NO_DATA) {
            mCurStatus = status;
        }

        return status;
    }

    // 下一页
    public Status next() {
        saveCurOper(OpType.NEXT);

        Status status = doNext();
        if (status != Status.NO_DATA) {
            mCurStatus = status;
        }
        return status;
    }

    // 上一章
    public Status prevChapter() {
        saveCurOper(OpType.PREV);

        Status status = doPrevChapter();
        // Same rule as prev and next: NO_DATA is returned without being stored.
        return status == Status.NO_DATA ? status : (mCurStatus = status);
    }

    // 下一章
    public Status nextChapter() {
        saveCurOper(OpType.NEXT);

        Status status = doNextChapter();
        return status == Status.NO_DATA ? status : (mCurStatus = status);
    }

    // 获得当前页
    public PageInfo cur() {
        // Valid only when the current chapter has pages, i.e. after a SUCC status; while waiting,
        // pages is still null.
        return mCurChapter.pages.get(mCurChapter.curPagePos);
    }

    // 取消当前(页)操作
    public void cancel() {
        // Undoes one page turn: the earlier operation is restored first so a chapter reload uses
        // its load direction, then the opposite step runs. For example, a cancelled NEXT that had
        // crossed into a new chapter steps back to the last page of the previous one. Other
        // operations are left alone.
        if (mCurOp == OpType.NEXT) {
            restoreCurOper();
            mCurStatus = doPrev();
        } else if (mCurOp == OpType.PREV) {
            restoreCurOper();
            mCurStatus = doNext();
        }
    }

    // 翻页完成
    public void done(boolean isTurnForward) {
        // Called once the turn has finished; the ad preload and countdown rewrite act on the page
        // that is now current.
        Logger.logV(COMP, MOD, "page turn {} done", isTurnForward ? "next" : "prev");
        preloadADCurPage();
        rewriteCountDownPage();
    }

    // 重新分页
    public void repaging() {
        Logger.logV(COMP, MOD, "repaging cur chapter {}", mCurChapter.chapterPos + 1);

        // Rebuilds pages only from cached content. If the chapter is not cached, the old pages are
        // kept. The position counts the cover page, so it is clamped again once that is back.
        int pagePos = mCurChapter.curPagePos;
        if(loadPageFromCached(mCurChapter)) {
            // 调整当前页
            adjustCurPage(mCurChapter);
            // E.g. position 9, with a reflow that gives 7 text pages in chapter 0 plus the cover
            // (8 pages), yields min(9, 7) = 7.
            mCurChapter.curPagePos = Math.min(pagePos, mCurChapter.pages.size() - 1);
        }
    }

    // 刷新当前章节
    public Status refreshCurChapter() {
        delChapterCached(mCurChapter.chapterPos); // 使缓存失效,使得重新请求
        // jump has already stored mCurStatus; the page position restarts at 0.
        return mCurStatus = jump(mCurChapter.chapterPos, 0);
    }

    // 调整当前页
    private void adjustCurPage() {
        if (mCurChapter == null) {
            return;
        }
        adjustCurPage(mCurChapter);
    }

    // 调整指定章节的当前页
    private void adjustCurPage(ChapterInfo chapterInfo) {
        // Every caller passes mCurChapter. If the current page carries a JUDGE ad and an ad page
        // can be built, that page is inserted at the current index, so it becomes the page shown
        // and the text page moves one forward. The JUDGE entry is then removed, so reaching that
        // text page again does not insert a second ad page.
        PageInfo cur = chapterInfo.pages.get(chapterInfo.curPagePos);
        PageADInfo judgeADInfo = cur.findAD(PageADInfo.OperType.JUDGE);
        if (judgeADInfo != null) {
            PageInfo newPage = buildPageForShowAD(cur.pos, judgeADInfo);
            if (newPage != null) {
                cur.delADInfo(judgeADInfo);
                mCurChapter.pages.add(mCurChapter.curPagePos, newPage);
            }
        }
    }

    // 构建专门用于显示广告的页面
    private PageInfo buildPageForShowAD(int pos, PageADInfo adInfo) {
        // 若激励视频未就绪,则将此广告抛弃
        if (adInfo.locInfo.type == AdLocType.READ_REWARD_VIDEO) {
            AdReadyStatus ready = ManagerPool.get(AdManager.class).getReadyRewardVideo(adInfo.locInfo, mActivity);
            if (ready != AdReadyStatus.YES) {
                // 记录广告显示异常提示
                ManagerPool.get(AdManager.class).recordRewardVideoShowTip(
                        adInfo.locInfo, mActivity, buildReportBookInfo(), ready);
                // Returning null keeps the JUDGE entry on the page, so readiness is checked again
                // the next time that page becomes current.
                return null;
            }
        }

        // 构建仅用于显示广告的页面信息
        PageInfo newCur = PageInfo.buildEmpty(pos);
        // Other ad types get no readiness check; the new page carries a SHOW entry for the same ad
        // location.
        PageADInfo showADInfo = new PageADInfo(adInfo.locInfo, PageADInfo.OperType.SHOW);
        newCur.addADInfo(showADInfo);

        return newCur;
    }

    // 根据章节ID获取章节位置
    private int findPosByChapterID(BookCatalogInfo info, String chapterID) {
        // Returns the index of the first catalog entry whose ID matches; with no match it returns
        // 0, so an unknown ID opens the first chapter.
        Optional<IntPair<BookCatalogItemInfo>> find =
                Stream.of(info.items).indexed()
                        .filter(p -> p.getSecond().chapterID.equals(chapterID))
                        .findFirst();
        if (find.isEmpty()) {
            return 0;
        } else {
            return find.get().getFirst();
        }
    }

    // 若需要则预读当前页广告
    private void preloadADCurPageIfNeed(ChapterInfo info) {
        // Consumes the flag set by preloadADCurPage while loading, so the deferred preload runs at
        // most once.
        if (mIsPreloadAD) {
            mIsPreloadAD = false;
            doPreloadADCurPage(info);
        }
    }

    // 预读当前页广告
    private void preloadADCurPage() {
        // ERROR and NO_DATA leave the flag unchanged.
        if (mCurStatus == Status.SUCC) {
            mIsPreloadAD = false;
            doPreloadADCurPage(mCurChapter);
        } else if (mCurStatus == Status.WAIT_LOADING) {
            mIsPreloadAD = true;
        }
    }

    // 实际执行预读广告
    private void doPreloadADCurPage(ChapterInfo chapter) {
        // Only ads whose operation type matches mCurOp's preload type are fetched, e.g. the
        // PRELOAD_BACKWARD entries after PREV; each ad type goes to its own AdManager call, and
        // other location types are skipped.
        List<PageADInfo> adList = chapter.pages.get(chapter.curPagePos).findADs(mCurOp.adOperType);
        Stream.of(adList).forEach(adInfo -> {
            if (adInfo.locInfo.type == AdLocType.READ_REWARD_VIDEO) {
                Logger.logV(COMP, MOD, "preload reward-video");
                ManagerPool.get(AdManager.class).loadRewardVideo(adInfo.locInfo, mActivity, buildReportBookInfo());
            } else if (adInfo.locInfo.type == AdLocType.READ_INTERSTITIAL) {
                Logger.logV(COMP, MOD, "preload interstitial");
                ManagerPool.get(AdManager.class).prereqInterstitial(adInfo.locInfo, mActivity, buildReportBookInfo());
            } else if (adInfo.locInfo.type == AdLocType.READ_FEEDS) {
                Logger.logV(COMP, MOD, "preload feeds");
                ManagerPool.get(AdManager.class).prereqFeeds(adInfo.locInfo, mActivity, buildReportBookInfo());
            }
        });
    }

    // 执行上一页
    private Status doPrev() {
        // The page adjustment here covers a move within the chapter; a chapter change does its own
        // adjustment inside doPrevChapter.
        Status status = doPrevPage();
        if (status == Status.SUCC) {
            adjustCurPage(); // 调整当前页
            return status;
        }

        // 若当前已是第一页则尝试上一章
        return doPrevChapter();
    }

    // 执行下一页
    private Status doNext() {
        Status status = doNextPage();
        if (status == Status.SUCC) {
            adjustCurPage(); // 调整当前页
            return status;
        }

        // 若当前已是最后一页则尝试下一章
        return doNextChapter();
    }

    // 执行上一页
    private Status doPrevPage() {
        // Position 0, which is the cover page in chapter 0, is the chapter's first page.
        if (mCurChapter == null || mCurChapter.curPagePos <= 0) {
            return Status.NO_DATA;
        }

        mCurChapter.curPagePos--;
        return Status.SUCC;
    }

    // 执行上一章
    private Status doPrevChapter() {
        if (mCurChapter == null) {
            return Status.NO_DATA;
        }

        int prevPos = mCurChapter.chapterPos - 1;
        if (prevPos < 0) {
            return Status.NO_DATA;
        }

        // PAGE_POS_FLAG_LAST puts the reader on the previous chapter's last page once it has been
        // paged.
        mCurChapter = new ChapterInfo(prevPos, PAGE_POS_FLAG_LAST);
        if (loadPageFromCached(mCurChapter)) {
            // 调整当前页
            adjustCurPage(mCurChapter);
            recordChapterChange(prevPos, mCurOp);
            mListener.onChapterChanged(prevPos);
            return Status.SUCC;
        }

        // Unlike the forward path, no neighbouring chapter is prefetched here.
        reqChapterContent(prevPos);
        return Status.WAIT_LOADING;
    }

    // 记录章节切换
    private void recordChapterChange(int chapterPos, OpType op) {
        // A chapter already in the list is neither recorded nor reported again; a chapter first
        // reached by OPEN is recorded without a report.
        if (!mReadChapterPosRecords.contains(chapterPos)) {
            mReadChapterPosRecords.add(chapterPos);

            // 上报章节切换
            if (op.isReportChange) {
                ManagerPool.get(ReportManager.class).reportBook(buildReportBookInfo(), ReportBookEvent.SWITCH_CHAPTER);
            }
        }
    }

    // 执行下一页
    private Status doNextPage() {
        // Returns NO_DATA on the chapter's last page, e.g. index 9 of 10 pages, so doNext moves on
        // to the next chapter.
        if (mCurChapter == null
                || CollectionUtils.isEmpty(mCurChapter.pages)
                || (mCurChapter.curPagePos + 1) >= mCurChapter.pages.size()) {
            return Status.NO_DATA;
        }

        ++mCurChapter.curPagePos;
        return Status.SUCC;
    }

    // 执行下一章
    private Status doNextChapter() {
        if (mCurChapter == null) {
            return Status.NO_DATA;
        }

        int nextPos = mCurChapter.chapterPos + 1;
        // The last catalog entry has no next chapter.
        if (nextPos >= mChapterInfo.items.size()) {
            return Status.NO_DATA;
        }

        mCurChapter = new ChapterInfo(nextPos, 0);
        if (loadPageFromCached(mCurChapter)) {
            adjustCurPage(mCurChapter); // 调整当前页
            recordChapterChange(nextPos, mCurOp);
            mListener.onChapterChanged(nextPos);
            return Status.SUCC;
        }

        // A cache miss requests this chapter and also prefetches the one after it.
        reqChapterContent(nextPos);
        preReqNextChapterContent(nextPos); // 请求下一章
        return Status.WAIT_LOADING;
    }

    // 根据章节、页码跳到指定位置
    private Status jumpToPos(int chapterPos, int pagePos) {
        // pagePos may be out of range here; adjustPagePos clamps it after paging.
        mCurChapter = new ChapterInfo(chapterPos, pagePos);
        if (loadPageFromCached(mCurChapter)) {
            adjustCurPage(mCurChapter);
            recordChapterChange(chapterPos, mCurOp);
            mListener.onChapterChanged(chapterPos);
            return Status.SUCC;
        }

        reqChapterContent(chapterPos);
        preReqNextChapterContent(chapterPos); // 请求下一章
        return Status.WAIT_LOADING;
    }

    // 调整指定章节的分页位置(第1章时在首部加1页空白封面页)
    private void adjustPagePos(ChapterInfo chapterInfo) {
        // The cover goes in before the position is resolved, as the position counts it.
        if (chapterInfo.pages.size() > 0
                && chapterInfo.chapterPos == 0
                && !chapterInfo.pages.get(0).coverPage)
        {
            // Added only when the first page is not already a cover, so adjusting the same list
            // again adds no second one.
            chapterInfo.pages.add(0, PageInfo.buildEmpty(0, true));
        }
        // E.g. chapter 0 with 10 text pages and PAGE_POS_FLAG_LAST: the cover makes 11 pages, so
        // the position becomes 10; a stored position of 15 is clamped to 10 as well.
        if (chapterInfo.curPagePos == PAGE_POS_FLAG_LAST) {
            chapterInfo.curPagePos = chapterInfo.pages.size() - 1;
        } else if (chapterInfo.curPagePos >= chapterInfo.pages.size()) {
            chapterInfo.curPagePos = chapterInfo.pages.size() - 1;
        }
    }

    // 从本地缓存中加载分页信息
    private boolean loadPageFromCached(ChapterInfo chapterInfo) {
        // Null content means the chapter is not cached; its pages are left as they were (null for
        // a new chapter), and the caller decides whether to request it.
        String content = getChapterCached(chapterInfo.chapterPos);
        if (content == null) {
            return false;
        }

        String title = getChapterName(chapterInfo.chapterPos);
        // Builds from the chapter's own cloned countdown and the current operation's load
        // direction.
        chapterInfo.pages = mBuilder.load(title, content, mCfgInfo, chapterInfo.cdownInfo, mCurOp.ldType);

        adjustPagePos(chapterInfo);
        return true;
    }

    // 获取指定章节的名称
    private String getChapterName(int chapterPos) {
        return mChapterInfo.items.get(chapterPos).chapterName;
    }

    // 获取指定章节的ID
    private String getChapterID(int chapterPos) {
        return mChapterInfo.items.get(chapterPos).chapterID;
    }

    // 从本地缓存中获取章节内容
    private String getChapterCached(int chapterPos) {
        BookCatalogItemInfo chapter = mChapterInfo.items.get(chapterPos);
        return ManagerPool.get(BookManager.class).getBookContentCached(chapter.bookID, chapter.chapterID);
    }

    // 删除本地缓存中的章节内容
    private void delChapterCached(int chapterPos) {
        BookCatalogItemInfo chapter = mChapterInfo.items.get(chapterPos);
        ManagerPool.get(BookManager.class).delBookContentCached(chapter.bookID, chapter.chapterID);
    }

    // 请求章节内容
    private void reqChapterContent(int chapterPos) {
        BookCatalogItemInfo chapter = mChapterInfo.items.get(chapterPos);
        // The callbacks carry chapterPos so that a late reply can be matched against the chapter
        // still shown.
        ManagerPool.get(BookManager.class).reqBookContent(
                chapter.bookID,
                chapter.chapterID,
                o -> onReqChapterSucc(o, chapterPos),
                e -> onReqChapterFail(chapterPos));
    }

    // 预请求下一章内容
    private void preReqNextChapterContent(int chapterPos) {
        int nextPos = chapterPos + 1;
        if (nextPos >= mChapterInfo.items.size()) {
            return;
        }

        BookCatalogItemInfo chapter = mChapterInfo.items.get(nextPos);
        // Passes no callbacks, so nothing here acts on the reply.
        ManagerPool.get(BookManager.class).reqBookContent(
                chapter.bookID,
                chapter.chapterID,
                null,
                null
        );
    }

    // 请求章节成功回调
    protected void onReqChapterSucc(String content, int chapterPos) {
        // A reply for a chapter the reader has already left is dropped.
        ChapterInfo chapterInfo = findCurChapterInfo(chapterPos);
        if (chapterInfo == null) {
            return;
        }

        BookCatalogItemInfo chapterItem = mChapterInfo.items.get(chapterPos);
        // The load direction is read from mCurOp when the reply arrives, not when the request was
        // made.
        chapterInfo.pages = mBuilder.load(
                chapterItem.chapterName, content, mCfgInfo, chapterInfo.cdownInfo, mCurOp.ldType);
        adjustPagePos(chapterInfo);

        // Stored before the listener runs, so curStatus() reads SUCC inside the callbacks.
        mCurStatus = Status.SUCC;
        recordChapterChange(chapterPos, mCurOp);
        // The deferred preload and countdown rewrite run before adjustCurPage, so they read the
        // text page at curPagePos rather than an inserted ad page.
        preloadADCurPageIfNeed(chapterInfo); // 若有需要则预读当前页广告
        rewriteCountDownPageIfNeed(chapterInfo); // 若有需要则重写倒计时页面
        adjustCurPage(chapterInfo); // 调整当前页
        mListener.onChapterChanged(chapterPos);
        mListener.onNotify(Status.SUCC);
    }

    // 请求章节失败回调
    protected void onReqChapterFail(int chapterPos) {
        // 仅当找到与当前对应的章节信息时
        if (mCurChapter == null || mCurChapter.chapterPos != chapterPos) {
            return;
        }

        // Only a failure for the chapter still current moves the loader to ERROR; a prefetch has
        // no failure callback at all.
        mCurStatus = Status.ERROR;
        mListener.onNotify(Status.ERROR);
    }

    // 获取当前章节信息
    private ChapterInfo findCurChapterInfo(int chapterPos) {
        if (mCurChapter == null || mCurChapter.chapterPos != chapterPos) {
            return null;
        }
        return mCurChapter;
    }

    // 重置倒计时
    private void resetCountDown() {
        ServerConfigure configure = ManagerPool.get(ConfigureManager.class).getServerCfg();

        int rewardVideoCount = configure.getReadRewardVideoPageInterval();
        int interstitialCount = configure.getReadInterstitialPageInterval();
        // The constructor takes the interstitial interval first and the reward-video interval
        // second.
        mCurCDownInfo = new CountDownInfo(interstitialCount, rewardVideoCount);
    }

    // 若需要则重写倒计时页面
    private void rewriteCountDownPageIfNeed(ChapterInfo info) {
        if (mIsRewriteCountDownPage) {
            mIsRewriteCountDownPage = false;
            doRewriteCountDownPage(info);
        }
    }

    // 重写倒计时页面
    private void rewriteCountDownPage() {
        // With ads turned off, the countdown is never taken over, and the pending flag is left as
        // it is.
        if (ManagerPool.get(AdManager.class).isFreeAD()) {
            return;
        }

        if (mCurStatus == Status.SUCC) {
            mIsRewriteCountDownPage = false;
            doRewriteCountDownPage(mCurChapter);
        } else if (mCurStatus == Status.WAIT_LOADING) {
            mIsRewriteCountDownPage = true;
        }
    }

    // 执行重写倒计时页面
    private void doRewriteCountDownPage(ChapterInfo info) {
        // Pages without countdown data leave the countdown as it is; otherwise the page's own
        // object, not a copy, becomes current, and the next ChapterInfo clones it.
        PageInfo page = info.pages.get(info.curPagePos);
        if (page.cdownInfo == null) {
            return;
        }

        Logger.logV(COMP, MOD, "rewrite countdown-page: read-video new val {}, read-interstitial new val {}",
                page.cdownInfo.rewardVideo, page.cdownInfo.interstitial);
        mCurCDownInfo = page.cdownInfo;
    }

    // 保存当前操作
    private void saveCurOper(OpType op) {
        // Only one level of history is kept: a second call overwrites mLastOp.
        mLastOp = mCurOp;
        mCurOp = op;
    }

    // 恢复当前操作
    private void restoreCurOper() {
        mCurOp = mLastOp;
        mLastOp = null;
    }
}
