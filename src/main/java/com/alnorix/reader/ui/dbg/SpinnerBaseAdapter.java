/*
 * Spinner adapter over a fixed array: each position maps to its array element, and the item id is
 * the position itself. Subclasses supply only bind, which fills a recycled row or builds a new
 * one. refresh() makes the spinner redraw its rows, e.g. after their colors change.
 */
package com.alnorix.reader.ui.dbg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SpinnerBaseAdapter<T> extends BaseAdapter {
    private T[] mDatas;

    public SpinnerBaseAdapter(T[] datas) {
        mDatas = datas;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public T getItem(int i) {
        return mDatas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View viewCache, ViewGroup viewGroup) {
        return bind(viewCache, getItem(i));
    }

    protected abstract View bind(View byViewCache, T item);
}
