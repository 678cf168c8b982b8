package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's load-more callback (library not served here). */
public interface OnLoadMoreListener {

    void onLoadMore();
}
