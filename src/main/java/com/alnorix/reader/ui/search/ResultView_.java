/*
 * A ResultView subclass that inflates the search result layout once, binds its RecyclerView and
 * LoadingLayout fields, and moves every search callback onto the UI thread. The constructor runs
 * init_, which sets mAdapter while this view's notifier is the current one. Inflation happens in
 * onFinishInflate, either from the framework or from build, and its notification calls
 * onViewChanged, which binds the fields and then calls initView. The five callback overrides each
 * wrap the matching ResultView method in a Runnable handed to UiThreadExecutor, so the base class
 * updates views only on the main thread.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.SearchResultItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResultView_ extends ResultView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation and notification happen only once, even if onFinishInflate is called both by
     * build and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResultView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view from code rather than XML, so onFinishInflate must be called by hand to
     * inflate and bind the children.
     */
    public static ResultView build(Context context, AttributeSet attrs) {
        ResultView_ instance_ = new ResultView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Using this as the root attaches the layout's children to this view, which is what
            // lets the later findViewById lookups find them.
            inflate(getContext(), R.layout.ytr_search_result_view, this);
            // Must follow inflate, because onViewChanged looks up children that exist only after
            // inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registrations made while this notifier is current are attached to it, so this view is
        // notified later; restoring the previous notifier afterwards leaves any outer registration
        // scope as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAdapter = ResultAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null, and an id that points at another view type throws
        // ClassCastException here.
        mResultView = (RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_result);
        mLoadingView = (LoadingLayout) hasViews.internalFindViewById(R.id.ytr_loading_layout);
        // Runs only after both fields are assigned, so initView can rely on them.
        initView();
    }

    /**
     * The parameter is final so the Runnable can capture it; the base method then runs on the main
     * thread with a zero delay.
     */
    @Override
    protected void onAddRackSucc(final SearchResultItemInfo item) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResultView_.super.onAddRackSucc(item);
            }
        }, 0);
    }

    @Override
    protected void onReqSearchSucc(final SearchResultInfo searchResultInfo) {
        // Same UI-thread handoff as onAddRackSucc, for the first page of results.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResultView_.super.onReqSearchSucc(searchResultInfo);
            }
        }, 0);
    }

    @Override
    protected void onReqSearchFail(final BookFailListener.ErrorCode errorcode) {
        // Failure callbacks are also moved to the main thread, because the base class may touch
        // views when it handles them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResultView_.super.onReqSearchFail(errorcode);
            }
        }, 0);
    }

    @Override
    protected void onReqSearchMoreSucc(final SearchResultInfo searchResultInfo) {
        // Same handoff, for results that load after the first page.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResultView_.super.onReqSearchMoreSucc(searchResultInfo);
            }
        }, 0);
    }

    @Override
    protected void onReqSearchMoreFail(final BookFailListener.ErrorCode errorcode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResultView_.super.onReqSearchMoreFail(errorcode);
            }
        }, 0);
    }
}
