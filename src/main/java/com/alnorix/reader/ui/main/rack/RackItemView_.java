/*
 * Creates a rack row from code. The constructor registers the view for binding, and build triggers
 * a single inflation of the row layout that assigns the cover, name and status views.
 */
package com.alnorix.reader.ui.main.rack;

import android.content.Context;
import android.view.View;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RackItemView_ extends RackItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls skip inflating again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RackItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The adapter builds its rows through here; a row made with the bare constructor has null
     * child views, and bind would fail on it.
     */
    public static RackItemView build(Context context) {
        RackItemView_ instance = new RackItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_book_rack_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration goes to this view's own notifier, swapped in for the call and then restored, so
     * notifyViewChanged later reaches onViewChanged.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCover = hasViews.internalFindViewById(R.id.ytr_iv_cover_image);
        mBookName = hasViews.internalFindViewById(R.id.ytr_tv_novel_name);
        mReadStatus = hasViews.internalFindViewById(R.id.ytr_tv_read_status);

    }

}
