/*
 * Supplies the book store tab: a channel view titled from the ytr_tab_book_store string, whose
 * content for each channel is a StoreContentView.
 */
package com.alnorix.reader.ui.main.store;

import android.content.Context;
import android.view.View;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.BaseChannelView;
import com.alnorix.reader.ui.main.common.ScrollViewHider;

public class BookStoreView extends BaseChannelView {
    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BookStoreView(Context context, ScrollViewHider scrollHidder) {
        super(context, context.getResources().getString(R.string.ytr_tab_book_store), scrollHidder);
    }

    @Override
    protected View buildTabContentView(BookChannel channel, ScrollViewHider hidder) {
        // Built through StoreContentView_, whose build call inflates and wires the list before
        // returning it.
        return StoreContentView_.build(mContext, channel, hidder);
    }
}
