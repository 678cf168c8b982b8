/*
 * Shows a book's chapter catalog: it loads the catalog for bookID through BookManager, fills the
 * chapter list from the result, and opens the reader at a tapped chapter before closing itself.
 * Views, bookID and bookName are assigned by a subclass before initViews runs. initViews wires the
 * title bar and the retry button, then starts the first load.
 */
package com.alnorix.reader.ui.catalog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.DialogHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;

public class BookCatalogActivity extends SafeActivity{

    protected LoadingLayout mLoadingLayout;

    protected ImageView mTitleBack;

    protected TextView mTitle;

    protected ListView mChapterList;

    protected String bookID;

    protected String bookName;

    protected ChapterListAdapter mChapterAdapter;

    private BookCatalogInfo mCurBookInfo;

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) {
        super.onCreateSafe(savedInstanceState);
        // bookID must already be set when this runs; an empty one closes the screen, though the
        // method itself carries on after finish().
        if (StringUtils.isEmpty(bookID)) {
            finish();
        }
    }

    protected void initViews() {
        mChapterList.setAdapter(mChapterAdapter);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(v -> onBackPressed());
        mTitle.setText(R.string.ytr_catalog_title);
        mLoadingLayout.setOnClickListener(R.id.ytr_btn_net_reconnect, v ->refresh());

        refresh();
    }

    protected void clickChapterItem(int position) {
        // position indexes mCurBookInfo.items, the same list handed to the adapter in
        // onReqSuccess, so list rows and catalog entries line up.
        BookCatalogItemInfo chapterInfo = mCurBookInfo.items.get(position);
        ActionHelper.showRead(
                this, 
                ReportPageID.CATALOG, 
                bookID, 
                bookName, 
                chapterInfo.chapterID, 
                chapterInfo.chapterName);
        finish();
    }

    private void refresh() {
        // Each load resets the layout to status 1; success moves it to 4 and a non-removal failure
        // to 2, where the retry button calls this again.
        mLoadingLayout.setStatus(1);
        ManagerPool.get(BookManager.class).reqBookCatalog(bookID,
                info -> onReqSuccess(info),
                (code) -> onReqFail(code));
    }

    protected void onReqSuccess(BookCatalogInfo info) {
        mCurBookInfo = info;
        mLoadingLayout.setStatus(4);
        mChapterAdapter.setData(info.items);
    }

    protected void onReqFail(BookFailListener.ErrorCode code) {
        if (code == BookFailListener.ErrorCode.BIZ_BOOK_REMOVE) {
            DialogHelper.showTip(this, R.string.ytr_error_desc_bookremove);
        } else {
            mLoadingLayout.setStatus(2);
        }
    }
}
