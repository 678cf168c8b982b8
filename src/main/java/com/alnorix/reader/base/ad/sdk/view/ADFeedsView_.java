/*
 * Subclass in the AndroidAnnotations style that inflates the feed card layout into itself and
 * binds the parent's view fields. The constructors register this view with its own notifier. build
 * then calls onFinishInflate, which inflates the layout and notifies the notifier, and that in
 * turn calls onViewChanged to look up each child by id. Views built through build and views
 * inflated from XML both reach onFinishInflate. The flag stops the layout from being added twice.
 */
package com.alnorix.reader.base.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * feed的显示view
 *
 */
public final class ADFeedsView_ extends ADFeedsView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ADFeedsView_(Context context) {
        super(context);
        init_();
    }

    public ADFeedsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ADFeedsView build(Context context) {
        ADFeedsView_ instance = new ADFeedsView_(context);
        // Constructing a view in code never triggers onFinishInflate, so build calls it here to
        // inflate and bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_adsdk_base_feed_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs every time, including repeat calls where inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register this view, then restores
        // the previous notifier so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view under that id, or
        // ClassCastException appears at the call site.
        return (T) findViewById(id);
    }

    public static ADFeedsView build(Context context, AttributeSet attrs) {
        ADFeedsView_ instance = new ADFeedsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the inflated layout; a missing id leaves the field null, and
        // setData or update then throws.
        mRoot = (ViewGroup) hasViews.internalFindViewById(R.id.ytr_ll_ad_content);
        mDesc = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_desc);
        mImage = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_ad_icon);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_title);
        mFlag =(TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_flag);

    }

}
