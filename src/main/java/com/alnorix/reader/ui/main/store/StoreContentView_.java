/*
 * Completes StoreContentView by inflating its layout, binding its views and moving request results
 * onto the UI thread. build constructs the view and calls onFinishInflate. That inflates
 * ytr_store_content into this view once and notifies the listener registered in the constructor.
 * onViewChanged then looks up the three views and runs initViews.
 */
package com.alnorix.reader.ui.main.store;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.ScrollViewHider;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreContentView_
        extends StoreContentView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreContentView_(Context context, BookChannel channel, ScrollViewHider hidder) {
        super(context, channel, hidder);
        init_();
    }

    public static StoreContentView build(Context context, BookChannel channel, ScrollViewHider hidder) {

        StoreContentView_ instance = new StoreContentView_(context, channel, hidder);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_store_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by making it current for the call and then
        // restoring the previous notifier, so other registrations are left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLoadingLayout = ((LoadingLayout) hasViews.internalFindViewById(R.id.ytr_layout_store_loading_layout));
        mRecommendList = ((RecyclerView) hasViews.internalFindViewById(R.id.ytr_layout_store_list));
        mSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.ytr_swipeLayout));
        // initViews runs only after all three fields are set, since it uses each of them.
        initViews();
    }


    @Override
    protected void onReqSuccess(final StoreIndexInfo info) {
        // Posts the base handling to the UI thread with no delay, so the list and layout updates
        // happen there whichever thread delivers the result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StoreContentView_.super.onReqSuccess(info);
            }
        }, 0L);
    }

    @Override
    protected void onReqFail(final BookFailListener.ErrorCode error) {
        // As in onReqSuccess, the failure handling is moved onto the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StoreContentView_.super.onReqFail(error);
            }
        }, 0L);
    }


}
