/*
 * Builds the rack view from code. The constructor creates the adapter and registers for view
 * binding. build then runs onFinishInflate, which inflates the rack layout once and binds the
 * child views and the click handler. Request and delete callbacks are reposted to the UI thread
 * before the base handling runs, so they may arrive on any thread.
 */
package com.alnorix.reader.ui.main.rack;

import android.app.Activity;
import android.view.View;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.BookRackInfo;
import com.alnorix.reader.lib.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookRackView_ extends BookRackView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind only on its first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookRackView_(Activity context, EventListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Use this instead of the constructor, which alone leaves the child view fields unset.
     */
    public static BookRackView build(Activity context, EventListener listener) {
        BookRackView_ instance = new BookRackView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_book_rack_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier so the listener registration targets it, then restores the
     * previous notifier; the adapter is created here, before initViews needs it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRackAdapter = RackListAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLoadingLayout = hasViews.internalFindViewById(R.id.ytr_loading_layout);
        mRackList = hasViews.internalFindViewById(R.id.ytr_lv_rack_list);
        mAdContainer = hasViews.internalFindViewById(R.id.ytr_ad_fl_container);
        View view_btn_find_book = hasViews.internalFindViewById(R.id.ytr_btn_find_book);
        // The button is optional in the layout; without it no click handler is set.
        if (view_btn_find_book != null) {
            view_btn_find_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnFindBookClicked();
                }
            });
        }
        // initViews runs last, once the list field is assigned.
        initViews();
    }

    /**
     * All three overrides post the base method with zero delay through UiThreadExecutor, so the
     * toast, status and adapter updates run on the UI thread.
     */
    @Override
    protected void onDelRackSucc() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BookRackView_.super.onDelRackSucc();
            }
        }, 0L);
    }

    @Override
    protected void onReqSuccess(final BookRackInfo info) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BookRackView_.super.onReqSuccess(info);
            }
        }, 0L);
    }

    @Override
    protected void onReqFail(final BookFailListener.ErrorCode code) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BookRackView_.super.onReqFail(code);
            }
        }, 0L);
    }

}
