/*
 * Subclass that inflates the catalog layout into this view, finds the chapter list and wires its
 * clicks. The constructor creates the adapter and registers this view with its own notifier.
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged to bind
 * mChapterList, attach the click handler and run initViews. build creates an instance from code
 * and runs the same inflation path at once.
 */
package com.alnorix.reader.ui.read.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CatalogView_ extends CatalogView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CatalogView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static CatalogView build(Context context, AttributeSet attrs) {
    CatalogView_ instance = new CatalogView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag stops a second onFinishInflate call, such as one after build already ran it, from
    // inflating the layout again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.ytr_read_catalog_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The view's own notifier is swapped in only while registering, so the listener attaches to
    // it. The previous notifier is then restored for whatever was using it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mChapterAdapter = ChapterListAdapter_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mChapterList = (ListView) hasViews.internalFindViewById(R.id.ytr_chapter_list);
    // If the layout has no view with this id, wiring the click handler is skipped.
    if (mChapterList != null) {
      mChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          clickChapterItem(position);
        }
      });
    }

    initViews();
  }

}
