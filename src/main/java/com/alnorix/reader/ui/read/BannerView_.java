/*
 * Subclass that ties BannerView into the AndroidAnnotations view lifecycle. It has no layout or
 * bound views of its own. The build() factories construct an instance and call onFinishInflate()
 * straight away, so views made in code go through the same one-time notification as views inflated
 * from XML.
 */
package com.alnorix.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerView_
    extends BannerView
    implements HasViews
{

    /**
     * Makes the notification in onFinishInflate happen once, even if it is called again by a
     * build() factory or the framework.
     */
    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init();
    }

    public BannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static BannerView build(Context context) {
        BannerView_ instance = new BannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Makes this view's notifier current and then restores the previous one; no listener is
        // registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners look up child views of this layout by id.
        return ((T) findViewById(id));
    }

    public static BannerView build(Context context, AttributeSet attrs) {
        BannerView_ instance = new BannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BannerView_ instance = new BannerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
