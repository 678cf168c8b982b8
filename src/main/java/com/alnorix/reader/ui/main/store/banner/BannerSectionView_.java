/*
 * Generated BannerSectionView that inflates the banner layout on the first onFinishInflate and
 * then fills mBanner. The constructor registers this view as a listener on its own notifier, build
 * calls onFinishInflate, which inflates and notifies, and onViewChanged looks up the banner and
 * runs init.
 */
package com.alnorix.reader.ui.main.store.banner;

import android.content.Context;
import android.view.View;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.alnorix.third.youth.banner.Banner;

public final class BannerSectionView_
        extends BannerSectionView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to once even if onFinishInflate runs again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerSectionView_(Context context) {
        super(context);
        init_();
    }

    public static BannerSectionView build(Context context) {
        BannerSectionView_ instance = new BannerSectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_store_list_banner_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to whichever notifier is current, which is why this view's own
        // notifier is swapped in around it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup must precede init, which configures mBanner.
        mBanner = (Banner) hasViews.internalFindViewById(R.id.ytr_banner);
        init();
    }

}
