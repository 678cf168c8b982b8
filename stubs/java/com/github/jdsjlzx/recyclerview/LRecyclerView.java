package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Stand-in for LRecyclerView (library not served here): a RecyclerView that asks for more once it
 * comes to rest at its last item, unless load-more is off or setNoMore(true) said nothing is left.
 * It asks again after the data changed or setNoMore was called.
 */
public class LRecyclerView extends RecyclerView {

    private boolean mLoadMoreEnabled = true;
    private boolean mNoMore;
    private boolean mLoading;
    private OnLoadMoreListener mLoadMoreListener;
    private final AdapterDataObserver mLoaded = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mLoading = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mLoading = false;
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(mLoaded);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(mLoaded);
    }

    /** This list offers no pull-to-refresh header, so there is nothing to switch. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true: everything is loaded, stop asking for more; false: more may follow. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !mLoadMoreEnabled || mNoMore || mLoading || mLoadMoreListener == null
                || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        boolean atEnd = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1
                : !canScrollVertically(1);
        if (atEnd) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
