/*
 * Completes PageReaderBottomView setup. Each constructor registers the view as its own
 * view-changed listener. The first onFinishInflate inflates the bottom-bar layout into the view
 * and binds the page index, time and battery fields. Views from XML reach onFinishInflate through
 * the inflater, and views made in code reach it through a build method. The owner must still call
 * init with a loader afterwards, because binding does not call it.
 */
package com.alnorix.reader.ui.read.page.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageReaderBottomView_
    extends PageReaderBottomView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from adding the layout again and rebinding the fields to the
     * new copies.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PageReaderBottomView_(Context context) {
        super(context);
        init_();
    }

    public PageReaderBottomView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PageReaderBottomView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PageReaderBottomView_(Context context, AttributeSet attrs, int _styleAttr, int _styleRes) {
        super(context, attrs, _styleAttr, _styleRes);
        init_();
    }

    public static PageReaderBottomView build(Context context) {
        PageReaderBottomView_ instance = new PageReaderBottomView_(context);
        // Each build overload matches one constructor and then triggers inflation, so the returned
        // view has its fields bound but still needs init.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_read_bottom_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier only for the registration, then puts the previous one back
        // so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast leaves type checking to the casts in onViewChanged. Those throw if a
        // layout id refers to a view of another type.
        return ((T)findViewById(id));
    }

    public static PageReaderBottomView build(Context context, AttributeSet attrs) {
        PageReaderBottomView_ instance = new PageReaderBottomView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PageReaderBottomView build(Context context, AttributeSet attrs, int defStyle) {
        PageReaderBottomView_ instance = new PageReaderBottomView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static PageReaderBottomView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PageReaderBottomView_ instance = new PageReaderBottomView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPageIndex = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_page_index));
        mTime = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_time));
        // The battery child is used through the BatteryView type, so its paint depends on that
        // child's own inflation having run.
        mBatteryView = ((BatteryView) hasViews.internalFindViewById(R.id.ytr_bv_battery_view));
    }
}
