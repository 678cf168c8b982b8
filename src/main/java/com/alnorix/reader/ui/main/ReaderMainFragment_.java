/*
 * Inflates the main layout, binds every view field by id, wires the search click and then calls
 * init. Binding runs through events: onCreateSafe registers this fragment as a view-changed
 * listener, and onViewCreatedSafe fires the notification that runs onViewChanged. It also delays
 * each delayCheck on the UI thread and offers a builder that puts arguments on a new instance.
 */
package com.alnorix.reader.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReaderMainFragment_ extends ReaderMainFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the superclass create, so init_
        // registers with this instance's notifier; the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before the view exists or after onDestroyViewSafe clears contentView_.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; only a null result leads to inflating
        // ytr_book_frag_main without attaching it.
        contentView_ = super.onCreateViewSafe(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ytr_book_frag_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyViewSafe() {
        // super must run first, because the base method reads mTabHost to save the tab index
        // before these fields are cleared.
        super.onDestroyViewSafe();
        contentView_ = null;
        mTitleBarLayout = null;
        mTitle = null;
        mTitleAbout = null;
        mTabHost = null;
        mTabsLayout = null;
        mReadRoot = null;
        mLoadingRoot = null;
        mLoadingLayout = null;
        mSearchView = null;
        mSearchText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreatedSafe(View view, Bundle savedInstanceState) {
        super.onViewCreatedSafe(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleBarLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.ytr_rl_utils_titlebar);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_title);
        mTitleAbout = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_title_about);
        mTabHost = (TabHost) hasViews.internalFindViewById(android.R.id.tabhost);
        mTabsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ytr_tabs_layout);
        mReadRoot = (FrameLayout) hasViews.internalFindViewById(R.id.ytr_fl_main_content);
        mLoadingRoot = (FrameLayout) hasViews.internalFindViewById(R.id.ytr_fl_loading);
        mLoadingLayout = (LoadingLayout) hasViews.internalFindViewById(R.id.ytr_loading_layout);
        // These share ids with the tab indicator layout. They are found before showMainView, which
        // needs the bound mTabHost, adds any indicator.
        mSearchView = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_tab_image);
        mSearchText = (TextView) hasViews.internalFindViewById(R.id.ytr_iv_tab_name);
        {
            // If the layout lacks the search entry, no click handler is set.
            View view = hasViews.internalFindViewById(R.id.ytr_ll_search);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReaderMainFragment_.this.clickSearch();
                    }
                });
            }
        }
        // init runs last so that it sees every bound field.
        init();
    }

    @Override
    protected void delayCheck() {
        // Because the base delayCheck calls delayCheck again, each poll goes through this 100 ms
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ReaderMainFragment_.super.delayCheck();
            }
        }, 100L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReaderMainFragment> {

        @Override
        public ReaderMainFragment build() {
            ReaderMainFragment_ fragment = new ReaderMainFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
