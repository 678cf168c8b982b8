/*
 * Subclass in the AndroidAnnotations style that inflates the interstitial card layout into itself
 * and binds the parent's view fields, including the logo. The constructors register this view with
 * its own notifier. build then calls onFinishInflate, which inflates and notifies, and that leads
 * to onViewChanged looking up each child by id. Both build and XML inflation pass through
 * onFinishInflate. The alreadyInflated_ flag keeps the layout from being added a second time.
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
 * 插屏广告的显示view
 *
 */
public final class ADInterstitialView_ extends ADInterstitialView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ADInterstitialView_(Context context) {
        super(context);
        init_();
    }

    public ADInterstitialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ADInterstitialView build(Context context) {
        ADInterstitialView_ instance = new ADInterstitialView_(context);
        // Constructing a view in code never triggers onFinishInflate, so build calls it to inflate
        // and bind before handing the view out.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the parent attaches the layout's contents directly under this
            // view.
            inflate(getContext(), R.layout.ytr_adsdk_base_interstitial_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous one
        // so views built around it are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the expected type must match the view under that id, or
        // ClassCastException appears at the call site.
        return (T) findViewById(id);
    }

    public static ADInterstitialView build(Context context, AttributeSet attrs) {
        ADInterstitialView_ instance = new ADInterstitialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every id must exist in the interstitial layout; a missing one leaves its field null, and
        // setData or update then throws.
        mRoot = (ViewGroup) hasViews.internalFindViewById(R.id.ytr_ll_ad_content);
        mDesc = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_desc);
        mImage = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_ad_icon);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_title);
        mFlag =(TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_flag);
        // The logo view is bound here only, since the feed card has no logo.
        mLogo =(ImageView) hasViews.internalFindViewById(R.id.ytr_iv_ad_logo);

    }

}
