/*
 * Builds an AdSectionView via the AndroidAnnotations notifier pattern, but inflates no layout and
 * registers no listener, so build's onFinishInflate call does only a one-time notify.
 */
package com.alnorix.reader.ui.main.store.ad;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdSectionView_
        extends AdSectionView
        implements HasViews
{

    /**
     * Makes the notify run once even if onFinishInflate is called again after build already called
     * it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdSectionView_(Context context) {
        super(context);
        init_();
    }

    public static AdSectionView build(Context context) {
        AdSectionView_ instance = new AdSectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in and straight back out; nothing is registered between the
        // two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
