/*
 * Subclass that builds the ToolBarView content and binds its fields. The first onFinishInflate
 * inflates the toolbar layout into this view and notifies its own notifier. The notifier calls
 * onViewChanged, which looks up the child views, wires the refresh and add-to-shelf clicks to the
 * base methods, and then runs initViews(), so the base class only sees fields that have already
 * been bound.
 */
package com.alnorix.reader.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToolBarView_
    extends ToolBarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the layout get inflated only once, although build() calls onFinishInflate directly and
     * the framework may call it again after XML inflation.
     */
    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public ToolBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static ToolBarView build(Context context, AttributeSet attrs) {
        ToolBarView_ instance = new ToolBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.ytr_read_toolbar_view, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Registering while this view's notifier is current makes this view the listener of its
        // own notifier, which onFinishInflate then fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.ytr_layout_read_toolbar));
        mTitleName = ((TextView) hasViews.internalFindViewById(R.id.ytr_title_text));
        mTitleBack = hasViews.internalFindViewById(R.id.ytr_iv_title_back);
        mAddRack = hasViews.internalFindViewById(R.id.ytr_ll_read_add);
        // The refresh view is kept only as a local, since it needs nothing besides its click
        // listener.
        View view_ytr_ll_read_refresh = hasViews.internalFindViewById(R.id.ytr_ll_read_refresh);
        // Each click target is checked for null, so a layout without that id gets no listener
        // instead of failing.
        if (view_ytr_ll_read_refresh!= null) {
            view_ytr_ll_read_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickReadRefresh();
                }

            });
        }
        if (mAddRack!= null) {
            mAddRack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickReadAdd();
                }

            });
        }
        // Runs last, because initViews() uses mTitleBack and mRoot, which are set above.
        initViews();
    }

}
