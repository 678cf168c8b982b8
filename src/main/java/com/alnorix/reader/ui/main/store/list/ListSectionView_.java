/*
 * Generated ListSectionView that inflates the book row layout on the first onFinishInflate and
 * then looks up the six child views. The constructor registers this view on its own notifier,
 * build calls onFinishInflate, and that call inflates, notifies, and so triggers onViewChanged.
 */
package com.alnorix.reader.ui.main.store.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListSectionView_
        extends ListSectionView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeat onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListSectionView_(Context context) {
        super(context);
        init_();
    }

    public static ListSectionView build(Context context) {
        ListSectionView_ instance = new ListSectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the row layout into this view as parent, so the lookups below search its
            // children.
            inflate(getContext(), R.layout.ytr_store_list_recommend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration targets the current notifier, which is why this view's notifier is swapped
        // in and then the previous one restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the view with the matching id from the inflated layout; bind reads all
        // six.
        mBookIcon = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_cover_image);
        mNovelName = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_novel_name);
        mBookDesc = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_description);
        mBookAuthor = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_author);
        mBookStatus = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_status);
        mWordCount = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_word_count);
    }
}
