/*
 * Subclass of PageReaderView that implements HasViews and calls onFinishInflate from its build
 * factories. It inflates no layout and registers no view listeners, so the notifier it fires has
 * nothing bound.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageReaderView_
    extends PageReaderView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PageReaderView_(Context context) {
        super(context);
        init_();
    }

    public PageReaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PageReaderView build(Context context) {
        PageReaderView_ instance = new PageReaderView_(context);
        // Calling onFinishInflate here runs the notifier step for views created in code, since no
        // inflater calls it.
        instance.onFinishInflate();
        return instance;
    }

    public static PageReaderView build(Context context, AttributeSet attrs) {
        PageReaderView_ instance = new PageReaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second notification if onFinishInflate runs again. The superclass call
        // still happens every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in and straight back out, with no listener registered in
        // between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
