/*
 * Wires ClassifyContentView to its layout and to the UI thread. Construction creates the adapter
 * while this view is registered with a private change notifier; build then calls onFinishInflate,
 * which inflates the layout into this view once and fires that notifier, so onViewChanged binds
 * the three child views and runs initViews. The result callbacks are overridden to post the base
 * handlers onto the UI thread.
 */
package com.alnorix.reader.ui.main.classify;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.ScrollViewHider;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassifyContentView_
    extends ClassifyContentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClassifyContentView_(Context context, BookChannel channel, ScrollViewHider scrollViewHider) {
        super(context, channel, scrollViewHider);
        init_();
    }

    /**
     * Callers should use build rather than the constructor, since only onFinishInflate inflates
     * the layout and triggers initViews.
     */
    public static ClassifyContentView build(Context context, BookChannel channel, ScrollViewHider scrollViewHider) {
        ClassifyContentView_ instance = new ClassifyContentView_(context, channel, scrollViewHider);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate from inflating the layout again and re-running
        // initViews.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_classify_content_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only for the duration of construction, so this view's
        // listener lands on its own notifier and the previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAdapter = ClassifyContentAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLoadingLayout = ((LoadingLayout) hasViews.internalFindViewById(R.id.ytr_layout_classify_loading_layout));
        mContentView = ((RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_classify_list));
        mSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.ytr_swipeLayout));
        initViews();
    }

    @Override
    protected void onUpdate(final ClassifyItemInfo classify) {
        // Posting with a zero delay lets BookManager call back on whichever thread it uses while
        // adapter and view changes still happen on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassifyContentView_.super.onUpdate(classify);
            }
        }, 0L);
    }

    @Override
    protected void onReqSuccess(final ClassifyInfo info) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassifyContentView_.super.onReqSuccess(info);
            }
        }, 0L);
    }

    @Override
    protected void onReqFail(final BookFailListener.ErrorCode errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassifyContentView_.super.onReqFail(errorCode);
            }
        }, 0L);
    }

}
