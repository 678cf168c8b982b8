/*
 * Adapter that lists catalog chapters: setData swaps in the list and refreshes the view, and
 * getView reuses or builds a ChapterItemView and binds the row's entry to it.
 */
package com.alnorix.reader.ui.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.utils.GlobalData;

import java.util.Collections;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setData; setData keeps the given list itself, and a
     * null list would fail getCount.
     */
    List<BookCatalogItemInfo> items = Collections.emptyList();

    public void setData(List<BookCatalogItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BookCatalogItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterItemView itemView;
        if (convertView == null) {
            // New rows are built with GlobalData's context, not the parent's; recycled rows are
            // cast back and rebound.
            itemView = ChapterItemView_.build(GlobalData.getContext());
        } else {
            itemView = (ChapterItemView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }

}
