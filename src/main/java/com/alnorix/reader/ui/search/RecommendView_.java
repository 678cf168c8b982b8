/*
 * Concrete RecommendView that inflates its own layout, finds the RecyclerView once the layout
 * exists, then runs initView, and moves recommendation results onto the UI thread. Binding goes
 * through an OnViewChangedNotifier: init_ registers this view as a listener during construction,
 * and onFinishInflate fires it after inflating.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.lib.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendView_ extends RecommendView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecommendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation in code, where no inflater calls onFinishInflate, so it is invoked here to
     * inflate and bind.
     */
    public static RecommendView build(Context context, AttributeSet attrs) {
        RecommendView_ instance = new RecommendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_search_recommend_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier current so the static register call attaches to
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAdapter = RecommendAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecommends = (RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_recommends);
        initView();
    }

    @Override
    protected void onReqRecommendSucc(final SearchRecommendInfo data) {
        // Posts the base handler to the UI thread with no delay, since it changes the adapter and
        // adds a header view.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecommendView_.super.onReqRecommendSucc(data);
            }
        }, 0L);
    }
}
