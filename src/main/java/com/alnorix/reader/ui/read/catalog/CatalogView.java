/*
 * Shows a book's chapter catalog as a list and passes taps on to a listener. setData fills the
 * adapter, updateSelectPos highlights a row and scrolls to it, and clickChapterItem forwards a
 * tapped row's position. mChapterList and mChapterAdapter are not set here, so a subclass must
 * fill them before these methods run.
 */
package com.alnorix.reader.ui.read.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnorix.reader.info.BookCatalogInfo;

public class CatalogView extends RelativeLayout{

    private IActionListener mListener;

    public interface IActionListener{
        public void onJumpToChapter(int pos);
    }

    ListView mChapterList;

    ChapterListAdapter mChapterAdapter;

    public CatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(IActionListener listener){
        mListener = listener;
    }

    public void setData(BookCatalogInfo info){
        mChapterAdapter.setData(info.items);
    }

    public void updateSelectPos(int pos){
        mChapterAdapter.setSelectPos(pos);
        // Posting puts the scroll on the view's message queue, so it runs after the current call
        // returns.
        mChapterList.post(() -> mChapterList.smoothScrollToPosition(pos));
    }

    protected void initViews(){
        mChapterList.setAdapter(mChapterAdapter);
    }

    protected void clickChapterItem(int position) {
        // Needs setActionListener to have been called first; position is the row index in the
        // adapter's list.
        mListener.onJumpToChapter(position);
    }

}
