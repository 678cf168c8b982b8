/*
 * Feeds rack items to a ListView, one RackItemView row per item, and reuses a row when the list
 * passes one back.
 */
package com.alnorix.reader.ui.main.rack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnorix.reader.info.BookRackItemInfo;

import java.util.Collections;
import java.util.List;

public class RackListAdapter extends BaseAdapter {
    private final Context mContext;

    public RackListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Starts empty, so getCount is 0 before setData; setData keeps the given list itself, not a
     * copy.
     */
    private List<BookRackItemInfo> mItems = Collections.emptyList();

    public void setData(List<BookRackItemInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BookRackItemInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RackItemView view;

        // A recycled view is taken to be a RackItemView, which holds because every row comes from
        // this method.
        if (convertView == null) {
            view = RackItemView_.build(mContext);
        } else {
            view = (RackItemView) convertView;
        }

        BookRackItemInfo item = getItem(position);
        view.bind(item);

        return view;
    }
}
