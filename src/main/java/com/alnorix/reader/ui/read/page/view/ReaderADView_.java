/*
 * Subclass of ReaderADView whose build factory inflates the ad layout into the view and binds
 * mRoot and mTip before returning. The constructor registers the instance on its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates and notifies, which runs
 * onViewChanged and initView.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.page.load.PageLoader;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 阅读区域中插入的 广告界面
 */
public final class ReaderADView_ extends ReaderADView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReaderADView_(Context context, AdLocInfo locInfo, PageLoader loader) {
        super(context, locInfo, loader);
        init_();
    }

    public static ReaderADView build(Context context, AdLocInfo locInfo, PageLoader loader) {
        ReaderADView_ instance = new ReaderADView_(context, locInfo, loader);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflated at most once. The callers of update and showAD rely on mRoot and mTip being
            // set by the notification that follows.
            inflate(getContext(), R.layout.ytr_read_ad_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registering while this instance's notifier is swapped in ties the listener to this view
        // only. The previous notifier is then restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the views and then runs initView, which needs mRoot for the hierarchy listener.
        mRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.ytr_ll_read_ad));
        mTip = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_default_tip));
        initView();
    }

}
