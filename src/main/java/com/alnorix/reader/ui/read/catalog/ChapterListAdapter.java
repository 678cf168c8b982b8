/*
 * Backs the chapter list: it holds the catalog items and one selected index, and builds or reuses
 * ChapterItemView rows. Each setter calls notifyDataSetChanged, so the list binds its visible rows
 * again.
 */
package com.alnorix.reader.ui.read.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.utils.GlobalData;

import java.util.Collections;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

    private List<BookCatalogItemInfo> mItems = Collections.emptyList();
    /**
     * -1 matches no row index, so no row is highlighted until setSelectPos is called.
     */
    private int mSelectPos = -1;

    public void setData(List<BookCatalogItemInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BookCatalogItemInfo getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChapterItemView itemView = null;
        if (view == null) {
            // New rows are built with the context from GlobalData, not the parent's context.
            itemView = ChapterItemView_.build(GlobalData.getContext());
        } else {
            itemView = (ChapterItemView) view;
        }

        // For example, with mSelectPos 3, row 3 is bound as selected and every other row as
        // normal.
        boolean selected = i == mSelectPos;
        itemView.bind(getItem(i), selected);
        return itemView;
    }
}
