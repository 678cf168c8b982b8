/*
 * Factory that returns a new adapter on each call and stores the given context; init_ is empty, so
 * construction and rebind only store the context.
 */
package com.alnorix.reader.ui.read.catalog;

import android.content.Context;

public final class ChapterListAdapter_ extends ChapterListAdapter {

  private Context context_;

  private ChapterListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ChapterListAdapter_ getInstance_(Context context) {
    return new ChapterListAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
