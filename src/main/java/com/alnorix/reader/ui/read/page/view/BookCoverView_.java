/*
 * Builds a ready BookCoverView. The constructor registers the view as its own listener. The first
 * onFinishInflate inflates the cover layout into it, binds the five child fields and then runs
 * init, which reads those fields and the stored book info.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookCoverView_
    extends BookCoverView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookCoverView_(Context context, BookBasicInfo bookBasicInfo) {
        super(context, bookBasicInfo);
        // The superclass constructor stores the book info before this call, so init can read it
        // when the notification fires.
        init_();
    }

    public static BookCoverView build(Context context, BookBasicInfo bookBasicInfo) {
        BookCoverView_ instance = new BookCoverView_(context, bookBasicInfo);
        // A view made with the constructor alone stays empty; this call does the inflation and
        // filling.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation, which would add the layout again, rebind the fields
        // and reload the cover.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_read_cover_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to this instance's notifier, and the previous static notifier is
        // restored right after.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBookCover = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_cover_image));
        mBookName = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_name));
        mBookAuthor = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_author));
        mCopyRight = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_copyright));
        mLayoutCopyRight = ((LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_copyright));
        // Runs last so every field above is set before init reads it.
        init();
    }

}
