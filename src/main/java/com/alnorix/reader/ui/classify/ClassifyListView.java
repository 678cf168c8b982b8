/*
 * One tab page that lists a category's books for one serial status, loaded page by page from
 * BookManager. initVews wires the adapter, the load-more footer, item clicks and the loading
 * layout's reconnect button, then starts with refresh(). refresh() fetches page 1 and replaces the
 * list. Scrolling to the end triggers loadMore(), which fetches the next page and appends it. Both
 * paths end in setData, and mRequestPageIndex is the state that ties each result to its request.
 */
package com.alnorix.reader.ui.classify;

import android.content.Context;
import android.view.View;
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
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.ClassifyListItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class ClassifyListView extends RelativeLayout {
    /**
     * A page shorter than this ends paging in setData.
     */
    private static final int PAGE_SIZE = 15;
    protected ClassifyListAdapter mAdapter;
    protected RecyclerView mBooks;
    protected LoadingLayout mLoading;
    /**
     * 1-based number of the page last requested. setData uses it to choose between replacing and
     * appending.
     */
    private int mRequestPageIndex;
    private final String mClassifyID;
    private final String mClassifyName;
    private final BookBasicInfo.SerialStatus mSerialStatus;

    public ClassifyListView(Context context, String classifyID, String classifyName, BookBasicInfo.SerialStatus serial){
        super(context);
        mClassifyID = classifyID;
        mClassifyName = classifyName;
        mSerialStatus = serial;
    }

    /**
     * Needs mAdapter, mBooks and mLoading to be set already, and ends by sending the first
     * request.
     */
    protected void initVews() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mBooks);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        mBooks.setLayoutManager(new LinearLayoutManager(getContext()));
        mBooks.setAdapter(mAdapter);
        mBooks.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data. The item's basic info opens the detail
                // screen, tagged with this page's report id.
                ClassifyListItemInfo itemInfo = (ClassifyListItemInfo) adapter.getData().get(position);
                ActionHelper.showDetail(ClassifyListView.this.getContext(), ReportPageID.CLASSIFYLIST, itemInfo.basic);
            }
        });

        mLoading.setOnClickListener(R.id.ytr_btn_net_reconnect, new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        mRequestPageIndex = 1;
        // Load-more stays off while page 1 loads, so a scroll cannot start a page-2 request that
        // races it. onRefreshSuccess turns it back on, so after a failure it stays off until a
        // refresh succeeds.
        mAdapter.setEnableLoadMore(false);
        mLoading.setStatus(1);
        ManagerPool.get(BookManager.class).reqClassifyList(mClassifyID, mSerialStatus, mRequestPageIndex, PAGE_SIZE, new BookSuccListener() {
            @Override
            public void onNotify(Object classifyListInfo) {
                onRefreshSuccess((ClassifyListInfo) classifyListInfo);
            }
        },new BookFailListener() {
            @Override
            public void onNotify(ErrorCode errorCode) {
                onRefreshFail(errorCode);
            }
        });
    }

    protected void onRefreshSuccess(ClassifyListInfo classifyListInfo) {
        mAdapter.setEnableLoadMore(true);
        mLoading.setStatus(4);
        // mRequestPageIndex is 1 here, so setData replaces the list.
        setData(classifyListInfo.items);
    }

    protected void onRefreshFail(BookFailListener.ErrorCode errorCode) {
        mLoading.setStatus(2);
        // A failed first page is reported with the category id, the name and the error's reportID.
        // Load-more failures are not reported.
        ReportBookInfo rbi = ReportBookInfo.classify(ReportPageID.CLASSIFYLIST, mClassifyID, mClassifyName);
        ManagerPool.get(ReportManager.class).reportBook(rbi, ReportBookEvent.ERROR, errorCode.reportID);
    }

    private void loadMore() {
        // The index moves forward before the request is sent and steps back if the request
        // fails, so a retry asks for the same page.
        mRequestPageIndex++;
        ManagerPool.get(BookManager.class).reqClassifyList(mClassifyID, mSerialStatus, mRequestPageIndex, PAGE_SIZE, new BookSuccListener() {
            @Override
            public void onNotify(Object classifyListInfo) {
                onLoadMoreSuccess((ClassifyListInfo) classifyListInfo);
            }
        },new BookFailListener() {
            @Override
            public void onNotify(ErrorCode errorCode) {
                mRequestPageIndex--;
                onLoadMoreFail();
            }
        });
    }

    protected void onLoadMoreSuccess(ClassifyListInfo classifyListInfo) {
        // mRequestPageIndex already points at the page just received, so setData appends.
        setData(classifyListInfo.items);
    }

    protected void onLoadMoreFail() {
        // The adapter switches the footer to its fail view. mRequestPageIndex has already been
        // stepped back.
        mAdapter.loadMoreFail();
    }

    private void setData(List<ClassifyListItemInfo> items) {
        // Null and empty lists both count as size 0.
        int size = CollectionUtils.isEmpty(items) ? 0 : items.size();
        if(mRequestPageIndex == 1) {
            // On page 1 the list is replaced even by a null or empty result, which clears the old
            // rows.
            mAdapter.setNewData(items);
        } else {
            if(size > 0) {
                mAdapter.addData(items);
            }
        }
        // With PAGE_SIZE 15, a page of 15 items calls loadMoreComplete and allows another request.
        // A page of 7, or an empty one, calls loadMoreEnd and paging stops. A category with
        // exactly 30 books therefore needs a third, empty request before paging ends.
        if(size < PAGE_SIZE) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
