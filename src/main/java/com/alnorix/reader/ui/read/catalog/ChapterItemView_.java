/*
 * Subclass that inflates the catalog row layout into itself and binds mChapterName once inflation
 * ends. The constructor registers the view with its private notifier. onFinishInflate inflates on
 * the first call and fires that notifier, which calls onViewChanged. build constructs the view
 * from code and runs this inflation at once, so the returned row is ready for bind.
 */
package com.alnorix.reader.ui.read.catalog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChapterItemView_ extends ChapterItemView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ChapterItemView_(Context context) {
    super(context);
    init_();
  }

  public static ChapterItemView build(Context context) {
    ChapterItemView_ instance = new ChapterItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag makes inflation happen at most once, even if onFinishInflate is called again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.ytr_read_catalog_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This view's notifier is installed only for the registration, and then the previous one is
    // put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mChapterName = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_item_chapter_name);
  }

}
