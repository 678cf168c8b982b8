/*
 * Builds catalog rows in code: build constructs the view and then calls onFinishInflate, which
 * inflates the row layout into it once and notifies listeners so onViewChanged can bind
 * mChapterName.
 */
package com.alnorix.reader.ui.catalog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChapterItemView_ extends ChapterItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChapterItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChapterItemView build(Context context) {
        ChapterItemView_ instance = new ChapterItemView_(context);
        // Views created in code get no onFinishInflate from an inflater, so it is called here to
        // inflate the layout and bind the text view.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen at most once even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_book_catalog_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's notifier only while it is swapped in; the previous
        // notifier is restored right after.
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
        mChapterName = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_item_chapter_name));
    }
}
