/*
 * Load-more footer for the category list. It names its layout and the three child views the
 * adapter switches between while loading, after a failure and at the list's end, and each of those
 * ids must exist in that layout.
 */
package com.alnorix.reader.ui.classify;

import com.alnorix.reader.lib.R;
import com.alnorix.third.chad.library.adapter.base.loadmore.LoadMoreView;

public class CustomLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.ytr_classifylist_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ytr_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.ytr_load_more_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.ytr_load_more_end_view;
    }
}
