/*
 * Completes BatteryView setup. There is no layout to inflate, so the first onFinishInflate only
 * sends the view-changed notification, and its handler creates the paint. Views inflated from XML
 * get onFinishInflate from the inflater; views made in code get it from build. A BatteryView_ made
 * with a bare constructor has no paint, skips drawing and must not receive setColor.
 */
package com.alnorix.reader.ui.read.page.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BatteryView_
    extends BatteryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the paint is created only once even if onFinishInflate runs again, so a colour set
     * through setColor is not reset to black.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BatteryView_(Context context) {
        super(context);
        // Each constructor registers the listener, so that the next onFinishInflate leads to
        // initPaint.
        init_();
    }

    public BatteryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BatteryView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BatteryView_(Context context, AttributeSet attrs, int _styleAttr, int _styleRes) {
        super(context, attrs, _styleAttr, _styleRes);
        init_();
    }

    public static BatteryView build(Context context) {
        BatteryView_ instance = new BatteryView_(context);
        // Each build variant mirrors one constructor and then runs onFinishInflate, so the
        // returned view is ready to draw once a level arrives.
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
        // Installs this view's notifier only for the registration, then restores the previous one
        // so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static BatteryView build(Context context, AttributeSet attrs) {
        BatteryView_ instance = new BatteryView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BatteryView build(Context context, AttributeSet attrs, int defStyle) {
        BatteryView_ instance = new BatteryView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static BatteryView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BatteryView_ instance = new BatteryView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only setup step; no child views are looked up.
        initPaint();
    }
}
