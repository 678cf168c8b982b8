/*
 * Subclass that wires PageView together in order. The constructor gets the loader from
 * PageLoader_.getInstance_ and runs initInjectData with it. The first onFinishInflate inflates the
 * page layout and notifies this view. onViewChanged then binds the child fields and calls
 * prepareDisplay, which needs them bound.
 */
package com.alnorix.reader.ui.read.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.page.load.PageLoader_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageView_ extends PageView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation, since build calls onFinishInflate directly and the framework
     * may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the view in code: no inflater runs, so onFinishInflate is called by hand.
     */
    public static PageView build(Context context, AttributeSet attrs) {
        PageView_ view_ = new PageView_(context, attrs);
        view_.onFinishInflate();
        return view_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_read_page_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed temporarily so the listener registers on it, and the
        // previous one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPageLoader = PageLoader_.getInstance_(this.getContext());
        initInjectData();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.ytr_layout_read_page);
        mExtLayout = hasViews.internalFindViewById(R.id.ytr_layout_extend);
        mReadContentRoot = hasViews.internalFindViewById(R.id.ytr_layout_reader_content);
        mTitleView = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_read_title);
        mBottomView = hasViews.internalFindViewById(R.id.ytr_read_bottom_view);
        mPageReaderView = hasViews.internalFindViewById(R.id.ytr_read_content_view);
        mPlaceHolder = hasViews.internalFindViewById(R.id.ytr_view_placeholder);
        // Runs last because it uses the loader and every child field bound above.
        prepareDisplay();
    }
}
