/*
 * Shows one channel's categories as a three-column grid with pull-to-refresh and a loading layout,
 * and opens a category's list when a cell is tapped. Data loads only on demand: firstRefresh, a
 * swipe or the reconnect button calls refresh, which asks BookManager for the channel's categories
 * and answers through three callbacks. Success replaces the adapter data, failure stops the
 * spinner and reports an error, and per-item updates patch covers in place. The view fields and
 * adapter are filled in by ClassifyContentView_, so initViews must run after they exist.
 */
package com.alnorix.reader.ui.main.classify;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.IPageContentView;
import com.alnorix.reader.ui.main.common.ScrollViewHider;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.listener.OnItemClickListener;

public class ClassifyContentView extends RelativeLayout implements IPageContentView {
    protected LoadingLayout mLoadingLayout;
    protected RecyclerView mContentView;
    protected ClassifyContentAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefresh;

    private BookChannel mChannel;
    private boolean mHasFirstRefresh = false;
    private ScrollViewHider mScrollHidder;

    public ClassifyContentView(Context context, BookChannel channel,
                               ScrollViewHider scrollViewHider) {
        super(context);
        mChannel = channel;
        mScrollHidder = scrollViewHider;
    }

    /**
     * Needs mContentView, mSwipeRefresh, mLoadingLayout and mAdapter set beforehand, otherwise
     * these calls hit null fields.
     */
    protected void initViews() {
        mContentView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final int gridItemPadding =
                getContext().getResources().getDimensionPixelSize(R.dimen.ytr_classify_item_padding_lr);
        // spreads the horizontal padding evenly over the three columns, rows after the first get a top gap
        mContentView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Integer division happens before the float conversion, so the width truncates;
                // with padding 30 the width is 40 and columns 0, 1, 2 get left/right of 30/10,
                // 20/20 and 10/30, each pair summing to 40.
                float lineWidth = gridItemPadding * 4 / 3;
                int columnIndex = position % 3;
                outRect.left = (int) (gridItemPadding * (columnIndex + 1) - columnIndex * lineWidth);
                outRect.right = (int) (lineWidth * (columnIndex + 1) - gridItemPadding * (columnIndex + 1));
                if (position >= 3) {
                    outRect.top = gridItemPadding;
                }
            }
        });

        mContentView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyItemInfo classify = (ClassifyItemInfo) adapter.getItem(position);
                openDeailActivity(classify);
            }
        });
        mContentView.setAdapter(mAdapter);
        mScrollHidder.addTrigger(mContentView);

        mSwipeRefresh.setColorSchemeResources(R.color.ytr_link_blue);
        mSwipeRefresh.setOnRefreshListener(() -> {
            mSwipeRefresh.setRefreshing(true);
            refresh();
        });

        mLoadingLayout.setOnClickListener(R.id.ytr_btn_net_reconnect, v -> refresh());
    }

    /**
     * Each call issues a fresh request; the three lambdas route success, failure and per-item
     * cover updates to this view's overridable handlers, which the subclass moves onto the UI
     * thread.
     */
    private void refresh() {
        mLoadingLayout.setStatus(1);
        BookManager bookManager = ManagerPool.get(BookManager.class);
        bookManager.reqClassify(mChannel,
                info -> onReqSuccess(info),
                code -> onReqFail(code),
                info -> onUpdate(info));
    }

    /**
     * Copies the new cover URL onto the adapter's own item with the same id and redraws only that
     * cell; findData throws if that id is not in the current list.
     */
    protected void onUpdate(ClassifyItemInfo classify) {
        ClassifyItemInfo item = mAdapter.findData(classify.id);
        item.coverUrl = classify.coverUrl;
        int pos = mAdapter.getData().indexOf(item);
        mAdapter.notifyItemChanged(pos);
    }

    protected void onReqSuccess(ClassifyInfo info) {
        // Stops the swipe spinner on this outcome as onReqFail does on the other.
        mSwipeRefresh.setRefreshing(false);
        mLoadingLayout.setStatus(4);
        mAdapter.setNewData(info.items);
    }

    protected void onReqFail(BookFailListener.ErrorCode errorCode) {
        mSwipeRefresh.setRefreshing(false);
        mLoadingLayout.setStatus(2);
        // The error report is tagged with the classify page, the channel and the source
        // BookManager currently holds for it, plus the error code's report id.
        BookManager bookManager = ManagerPool.get(BookManager.class);
        BookSource bookSource = bookManager.getClassifyCurSource(mChannel);
        ReportBookInfo reportBookInfo = ReportBookInfo
                .source(ReportPageID.CLASSIFY, mChannel, bookSource);
        ManagerPool.get(ReportManager.class)
                .reportBook(reportBookInfo, ReportBookEvent.ERROR, errorCode.reportID);
    }

    private void openDeailActivity(ClassifyItemInfo classify) {
        ActionHelper.showClassifyList(getContext(), ReportPageID.CLASSIFY,
                classify.id, classify.name);
    }

    @Override
    public void firstRefresh() {
        // Guard so only the first call loads data; later reloads come from the swipe gesture or
        // the reconnect button.
        if (mHasFirstRefresh) {
            return;
        }

        mHasFirstRefresh = true;
        refresh();
    }

    @Override
    public void onEnterShow() {
        // Reports entering the tab under the main page id, unlike onSwitchView, which uses the
        // classify page id with a channel-switch event.
        BookManager bookManager = ManagerPool.get(BookManager.class);
        BookSource bookSource = bookManager.getClassifyCurSource(mChannel);
        ReportBookInfo reportBookInfo = ReportBookInfo
                .source(ReportPageID.MAIN, mChannel, bookSource);
        ManagerPool.get(ReportManager.class)
                .reportBook(reportBookInfo, ReportBookEvent.ENTER_CLASSIFY);
    }

    @Override
    public void onSwitchView() {
        BookManager bookManager = ManagerPool.get(BookManager.class);
        BookSource bookSource = bookManager.getClassifyCurSource(mChannel);
        ReportBookInfo reportBookInfo = ReportBookInfo
                .source(ReportPageID.CLASSIFY, mChannel, bookSource);
        ManagerPool.get(ReportManager.class)
                .reportBook(reportBookInfo, ReportBookEvent.SWITCH_CHANNEL);
    }
}
