/*
 * Subclass that builds ClassifyListView pages in code. build() constructs one, inflates its layout
 * into it, binds the RecyclerView and LoadingLayout, and calls initVews, which starts the first
 * load. The four result handlers are overridden to run the parent's logic on the UI thread through
 * UiThreadExecutor, whatever thread BookManager calls back on.
 */
package com.alnorix.reader.ui.classify;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassifyListView_
    extends com.alnorix.reader.ui.classify.ClassifyListView
    implements HasViews, OnViewChangedListener
{
    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false ;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClassifyListView_(Context context, String classifyID, String classifyName, BookBasicInfo.SerialStatus serial) {
        super(context, classifyID, classifyName, serial);
        init_();
    }

    public static com.alnorix.reader.ui.classify.ClassifyListView build(Context context, String classifyID, String classifyName, BookBasicInfo.SerialStatus serial) {
        com.alnorix.reader.ui.classify.ClassifyListView_ instance = new ClassifyListView_( context, classifyID, classifyName, serial);
        // The view does not come from XML, so onFinishInflate is called by hand. This inflates the
        // layout and triggers onViewChanged before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as the root, the layout's children are attached directly under it, so
            // findViewById in internalFindViewById can reach them.
            inflate(getContext(), R.layout.ytr_classifylist_view, this);
            // Fires onViewChanged, registered in init_, which binds the views and calls initVews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes registerOnViewChangedListener attach this view to its own notifier, the
        // one that onFinishInflate fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created in the constructor, before any inflation, so initVews can use it.
        this.mAdapter = com.alnorix.reader.ui.classify.ClassifyListAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBooks = (RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_books);
        mLoading = (LoadingLayout) hasViews.internalFindViewById(R.id.ytr_loading_layout);
        initVews();
    }

    /**
     * Each handler below passes the parent method to UiThreadExecutor with zero delay, so
     * loading-status and adapter changes happen on the UI thread. The parent method is handed off
     * there and may not have finished when the override returns.
     */
    @Override
    protected void onRefreshSuccess(final ClassifyListInfo classifyListInfo) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.alnorix.reader.ui.classify.ClassifyListView_.super.onRefreshSuccess(classifyListInfo);
            }
        }, 0L);
    }

    @Override
    protected void onRefreshFail(final BookFailListener.ErrorCode errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.alnorix.reader.ui.classify.ClassifyListView_.super.onRefreshFail(errorCode);
            }
        }, 0L);
    }

    @Override
    protected void onLoadMoreSuccess(final ClassifyListInfo classifyListInfo) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.alnorix.reader.ui.classify.ClassifyListView_.super.onLoadMoreSuccess(classifyListInfo);
            }
        }, 0L);
    }

    @Override
    protected void onLoadMoreFail() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                com.alnorix.reader.ui.classify.ClassifyListView_.super.onLoadMoreFail();
            }
        }, 0L);
    }
}
