/*
 * Holds one process-wide DataHelper_, built lazily on the application context so a passed Activity
 * is never kept alive. The view-change notifier is cleared during construction and restored
 * afterwards.
 */
package com.alnorix.reader.ui.main.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataHelper_ extends DataHelper {
  private Context context_;
  private static DataHelper_ instance_;
  
  private DataHelper_(Context context) {
    super(context);
    context_ = context;
  }
  
  private void init_() {
  }
  
  public static DataHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new DataHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }
}
