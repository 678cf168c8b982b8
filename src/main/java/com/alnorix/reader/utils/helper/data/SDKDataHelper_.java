/*
 * Keeps one process-wide SDKDataHelper, created lazily on the first getInstance_ call and built on
 * the application context.
 */
package com.alnorix.reader.utils.helper.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SDKDataHelper_
    extends SDKDataHelper {

  private Context context_;

  private static SDKDataHelper_ instance_;

  private SDKDataHelper_(Context context) {
    super(context);
    context_ = context;
  }

  public static SDKDataHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      // The notifier is cleared during construction and restored afterwards. Using the application
      // context means the cached singleton holds no reference to an activity or other short-lived
      // context.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new SDKDataHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
  }

}
