package com.alnorix.reader.ui.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.BookRackEvent;
import com.alnorix.reader.utils.helper.ADHelper;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.DialogHelper;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.reader.utils.helper.ToastHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * Expects bookID and bookName to be set before onCreateSafe runs and every view field to be bound
 * before initViews is called; in this document BookDetailActivity_ does both.
 */
public class BookDetailActivity extends SafeActivity {

    protected ImageView mTitleBack;
    protected TextView mTitle;
    protected TextView mSubTitle;
    protected LoadingLayout mLoadingLayout;

    protected ImageView mBookImage;
    protected TextView mBookName;
    protected TextView mBookAuthor;
    protected TextView mBookClassify;
    protected TextView mWordCount;
    protected TextView mBookDescription;
    protected TextView mOpAddBook;

    protected TextView mLastUpdateChapter;
    protected TextView mLastUpdateTime;

    protected LinearLayout mRecommendLayout;
    protected RecyclerView mRecommends;
    protected ViewGroup mAdContainerLayout;
    protected ViewGroup mAdContainer;

    protected TextView mCopyRight;
    protected LinearLayout mLayoutCopyRight;

    protected RecommendListAdapter mRecommendAdapter;

    protected String bookID;
    protected String bookName;

    /**
     * Last detail loaded. It is null until the first successful request, so onEvent checks it
     * before use.
     */
    private BookDetailInfo mCurInfo;

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) {
        super.onCreateSafe(savedInstanceState);

        // Registered here and removed in onDestroySafe, so onEvent receives BookRackEvent only
        // while the activity lives.
        GlobalData.getEvtBus().register(this);

        // bookID must already be injected at this point; with none there is nothing to load, so
        // the page closes.
        if(StringUtils.isEmpty(bookID)) {
            finish();
        }
    }

    @Override
    protected void onDestroySafe() {
        super.onDestroySafe();
        GlobalData.getEvtBus().unregister(this);
    }

    /**
     * The adapter must already be assigned, since it is attached here. The method ends by starting
     * the first load and both ad requests.
     */
    protected void initViews() {
        mRecommends.setLayoutManager(new LinearLayoutManager(this));
        mRecommends.setAdapter(mRecommendAdapter);
        // Turned off so the list takes no part in its parent's nested scrolling.
        mRecommends.setNestedScrollingEnabled(false);
        mRecommends.setHasFixedSize(true);
        mRecommends.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items come from the adapter's current data, which onReqSuccess sets to the
                // trimmed recommendation list.
                RecommendItemInfo itemInfo = (RecommendItemInfo) adapter.getData().get(position);
                showDetailOfRecommend(itemInfo);
            }
        });

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(v -> onBackPressed());

        mSubTitle.setVisibility(View.VISIBLE);

        // The reconnect button inside the loading layout retries the same request.
        mLoadingLayout.setOnClickListener(R.id.ytr_btn_net_reconnect, v -> refresh());

        showCopyRight();

        refresh();

        requestAD();
        prereqAD();
    }

    private void showCopyRight() {
        BookSource from = BookManager.getSourceFromID(bookID);
        BookSourceConfig sourceCfg = ManagerPool.get(ConfigureManager.class).getSourceCfg(from);
        if (StringUtils.isNoneEmpty(sourceCfg.copyrigthInfo)) {
            mCopyRight.setText(sourceCfg.copyrigthInfo);
            mLayoutCopyRight.setVisibility(View.VISIBLE);
        }
    }

    private void requestAD() {
        ReportBookInfo reportInfo = ReportBookInfo.book(ReportPageID.DETAIL, bookID, bookName);
        // The container layout is shown only once an ad renders, so a request that never renders
        // leaves it as laid out.
        ManagerPool.get(AdManager.class).reqFeeds(AdLocType.DETAIL_FEEDS.loc, BookDetailActivity.this, mAdContainer, reportInfo, new EmptyAdListener(){
            @Override
            public void onRender() {
                mAdContainerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void prereqAD() {
        // Preloads the reading splash only when ADHelper reports that it is shown.
        if(!ADHelper.isShowReadSplash()) {
            return;
        }

        ReportBookInfo reportInfo = ReportBookInfo.book(ReportPageID.DETAIL, bookID, bookName);
        ManagerPool.get(AdManager.class).prereqSplash(AdLocType.READ_SPLASH.loc, BookDetailActivity.this, reportInfo);
    }

    private void refresh() {
        // 1: loading
        mLoadingLayout.setStatus(1);
        // Success and failure arrive in onReqSuccess and onReqFail, which BookDetailActivity_
        // reruns on the UI thread.
        ManagerPool.get(BookManager.class).reqBookDetail(bookID, info -> {
            onReqSuccess(info);
        }, err -> {
            onReqFail(err);
        });
    }

    protected void addBookClicked() {
        // Relies on mCurInfo from a successful load; the callback marks the book as in the rack.
        ActionHelper.addToRack(ReportPageID.DETAIL, mCurInfo.basic, value ->{
            onAddRackSuccess();
        });
    }

    protected void readBookClicked() {
        ActionHelper.showRead(this, ReportPageID.DETAIL, bookID, bookName);
    }

    protected void showCatalogClicked() {
        ActionHelper.showCatalog(this, ReportPageID.DETAIL, bookID, bookName);
    }

    protected void onReqSuccess(BookDetailInfo info) {
        // 4: success
        mLoadingLayout.setStatus(4);

        mCurInfo = info;

        fillViewByData(info);

        // The section is shown only when the recommendation list exists and has items; otherwise
        // it keeps its layout visibility.
        if (info.recommend != null && CollectionUtils.isNoneEmpty(info.recommend.items)) {
            mRecommendLayout.setVisibility(View.VISIBLE);

            int uiRecomendShowNum = ManagerPool.get(ConfigureManager.class).getServerCfg().getUiDetailRecomendShowNum();
            // Keeps the first N items: with N = 3 and ten recommendations, only the first three
            // are shown.
            List<RecommendItemInfo> items = Stream.of(info.recommend.items).limit(uiRecomendShowNum).collect(Collectors.toList());
            mRecommendAdapter.setNewData(items);
        }
    }

    protected void onReqFail(BookFailListener.ErrorCode errCode) {
        // A removed book gets a dialog instead of the retry state; every error code is still
        // reported with its reportID.
        if(errCode == BookFailListener.ErrorCode.BIZ_BOOK_REMOVE) {
            DialogHelper.showTip(this, R.string.ytr_error_desc_bookremove);
        } else {
            // 2: failed
            mLoadingLayout.setStatus(2);
        }
        ReportBookInfo reportInfo = ReportBookInfo.book(ReportPageID.DETAIL, bookID, bookName);
        ManagerPool.get(ReportManager.class).reportBook(reportInfo, ReportBookEvent.ERROR, errCode.reportID);
    }

    protected void onAddRackSuccess() {
        // Updated in place so later events and redraws see the new rack state.
        mCurInfo.isInRack = true;
        updateOperStatus(mCurInfo);

        ToastHelper.show(getText(R.string.ytr_book_add_rack_success));
    }

    @Subscribe
    public void onEvent(BookRackEvent event) {
        // Ignores events for other books and events that arrive before the detail has loaded.
        if(mCurInfo != null && event.bookID.equals(mCurInfo.basic.id)){
            mCurInfo.isInRack = true;
            updateOperStatus(mCurInfo);
        }
    }

    private void showDetailOfRecommend(RecommendItemInfo itemInfo) {
        ActionHelper.showDetail(this, ReportPageID.DETAIL, itemInfo.bookBasic);
    }

    private void fillViewByData(BookDetailInfo info) {
        ImageFetcher.load(info.basic.coverUrl, mBookImage);

        mTitle.setText(info.basic.name);
        mSubTitle.setText(info.basic.author);

        mBookName.setText(info.basic.name);
        mBookAuthor.setText(info.basic.author);
        mBookDescription.setText(info.basic.description);
        // Only the first category is shown.
        mBookClassify.setText(info.category.get(0));
        // wordCnt is inserted without scaling, so it must already be in the unit that the suffix
        // names.
        mWordCount.setText(String.format("%d万字", info.basic.wordCnt));

        // A finished book shows the chapter total and an end label, and an ongoing book shows its
        // latest chapter and how long ago it was updated. Any other status leaves both views
        // untouched.
        if(info.basic.serial == BookBasicInfo.SerialStatus.FINISH) {
            mLastUpdateChapter.setText(String.format("共%d章", info.chapterCnt));
            mLastUpdateTime.setText(getString(R.string.ytr_book_detail_chapter_end));
        } else if(info.basic.serial == BookBasicInfo.SerialStatus.CONTINUE) {
            mLastUpdateChapter.setText(info.lastChapterName);
            mLastUpdateTime.setText(buildLastUpdateTime(info.lastChapterUpdateTime));
        }

        updateOperStatus(info);
    }

    private void updateOperStatus(BookDetailInfo info) {
        if(info.isInRack) {
            mOpAddBook.setVisibility(View.GONE);
        } else {
            mOpAddBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads lastTs as an elapsed duration in milliseconds, not a timestamp, and reports it in the
     * largest whole unit: days capped at 7, then hours, then minutes, else now. For example,
     * 90,000,000 ms gives 1 day, 18,000,000 ms gives 0 days and so 5 hours, 30,000 ms falls
     * through to now, and any negative value reports 7 days.
     */
    private String buildLastUpdateTime(long lastTs) {
        int dayCount = 7;
        if (lastTs >= 0) {
            // Integer division truncates, so 47 hours counts as 1 day.
            int day = (int) (lastTs / (24 * 60 * 60 * 1000));
            if (day > 0) {
                day = day > 7 ? 7 : day;
                return getString(R.string.ytr_book_detail_update_by_day, day);
            }
            int hour = (int) (lastTs / (60 * 60 * 1000));
            if (hour > 0) {
                return getString(R.string.ytr_book_detail_update_by_hour, hour);
            }
            int minus = (int) (lastTs / (60 * 1000));
            if (minus > 0) {
                return getString(R.string.ytr_book_detail_update_by_minus, minus);
            } else {
                return getString(R.string.ytr_book_detail_update_by_now);
            }
        } else {
            return getString(R.string.ytr_book_detail_update_by_day, dayCount);
        }
    }
}
