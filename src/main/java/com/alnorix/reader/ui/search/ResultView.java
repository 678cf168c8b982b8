/*
 * Runs paged keyword searches through BookManager and shows the results in a list with automatic
 * load-more. search starts at page 1 and bumps a sequence number, and searchMore fetches the next
 * page under the same number. Any response whose captured number is no longer current is dropped,
 * so late replies for an earlier keyword cannot mix in. A LoadingLayout, when present, receives a
 * status code for request start, success, not-found and other failures.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.SearchResultItemInfo;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;

import java.util.List;

public class ResultView extends RelativeLayout {

    protected RecyclerView mResultView;

    protected LoadingLayout mLoadingView;

    protected ResultAdapter mAdapter;

    /**
     * 1-based number of the last page requested.
     */
    private int mRequestPageIndex;
    private static final int PAGE_SIZE = 15;

    private String mCurKeyWord;

    private int mSearchSeq;

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs mAdapter and mResultView already assigned; registers searchMore as the load-more
     * trigger on mResultView.
     */
    protected void initView() {
        // 打开自动加载
        mAdapter.setOnLoadMoreListener(this::searchMore, mResultView);
        // 设置自定义View
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mResultView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mResultView.setAdapter(mAdapter);
        mAdapter.setListener(new ResultAdapter.INotifyListener() {

            @Override
            public void onOpenDetail(SearchResultItemInfo info) {
                // 打开详情
                ActionHelper.showDetail(getContext(), ReportPageID.SEARCH, info.basic);
            }

            @Override
            public void onAddToRack(SearchResultItemInfo info) {
                // 加入书架
                ActionHelper.addToRack(ReportPageID.SEARCH, info.basic, data -> {
                    onAddRackSucc(info);
                });
            }
        });
    }

    public void search(String keyword) {
        mCurKeyWord = keyword;
        mRequestPageIndex = 1;
        // Load-more stays off until the first page arrives, so scrolling the old list cannot
        // trigger searchMore for the new keyword in the meantime.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setKeyWord(mCurKeyWord);
        updateLoadingStatus(1);
        final int seq = ++mSearchSeq;
        ManagerPool.get(BookManager.class).reqSearch(
                mCurKeyWord,
                mRequestPageIndex,
                PAGE_SIZE,
                data -> { if (seq == mSearchSeq) onReqSearchSucc(data); },
                errCode -> { if (seq == mSearchSeq) onReqSearchFail(errCode); });

        report(keyword);
    }

    private void report(String keyword) {
        ReportBookInfo info = ReportBookInfo.search(ReportPageID.SEARCH, keyword);
        ManagerPool.get(ReportManager.class).reportBook(info, ReportBookEvent.SEARCH_BOOK);
    }

    protected void onAddRackSucc(SearchResultItemInfo info) {
        // 更新书籍状态
        info.isInRack = true;
        // Redraws all rows so the bound button flips to the disabled in-rack state; the item is
        // the same object the adapter's list holds.
        mAdapter.notifyDataSetChanged();
    }

    protected void onReqSearchSucc(SearchResultInfo info) {
        mAdapter.setEnableLoadMore(true);
        updateLoadingStatus(4);
        setData(info.items);
    }

    protected void onReqSearchFail(BookFailListener.ErrorCode errCode) {
        if (errCode == BookFailListener.ErrorCode.BIZ_NOT_FOUND) {
            updateLoadingStatus(3);
        } else {
            updateLoadingStatus(2);
        }
    }

    /**
     * 上拉加载更多
     */
    private void searchMore() {
        mRequestPageIndex++;
        // Reuses the current number instead of incrementing it, so only a new search invalidates
        // pending page requests.
        final int seq = mSearchSeq;
        ManagerPool.get(BookManager.class).reqSearch(
                mCurKeyWord,
                mRequestPageIndex,
                PAGE_SIZE,
                data -> { if (seq == mSearchSeq) onReqSearchMoreSucc(data); },
                errCode -> { if (seq == mSearchSeq) onReqSearchMoreFail(errCode); });
    }

    protected void onReqSearchMoreSucc(SearchResultInfo info) {
        setData(info.items);
    }

    protected void onReqSearchMoreFail(BookFailListener.ErrorCode errCode) {
        // Steps the page back so the next load-more asks for the same page again; a failed page 3
        // is requested as 3, not 4.
        mRequestPageIndex--;
        mAdapter.loadMoreFail();
    }

    private void updateLoadingStatus(int status) {
        if (mLoadingView != null) {
            mLoadingView.setStatus(status);
        }
    }

    private void setData(List<SearchResultItemInfo> list) {
        int size = CollectionUtils.isEmpty(list) ? 0 : list.size();
        // Page 1 replaces the list even when it is empty, clearing the results of a previous
        // keyword; later pages only append non-empty lists.
        if (mRequestPageIndex == 1) {
            // 第一页数据
            mAdapter.setNewData(null);

            mAdapter.addData(list);
        } else if (size > 0) {
            // 加载更多数据
            mAdapter.addData(list);
        }

        // A short page ends paging: with 15 per page, 7 items show the end footer, while 15 keep
        // load-more open, and if the next page then comes back empty, that call ends it.
        if (size < PAGE_SIZE) {
            // 不足一页，没有更多数据
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
