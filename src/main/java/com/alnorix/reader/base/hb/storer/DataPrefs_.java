/*
 * Wraps one private SharedPreferences file holding the connection request time, success time and
 * success count. Typed readers live on the helper, and typed writers live on the nested editor.
 * Reads go through the field accessors, each defaulting to 0. Writes start from edit(), chain
 * field puts and end with apply. Reader and editor accessors use the same key strings, so renaming
 * the key on one side alone would split the stored value.
 */
package com.alnorix.reader.base.hb.storer;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class DataPrefs_ extends SharedPreferencesHelper {
  public DataPrefs_(Context context) {
    // The file name is the context's class name, shortened by getLocalClassName, plus a fixed
    // suffix, so it depends on which Context subclass is passed in.
    super(context.getSharedPreferences(getLocalClassName(context)+ "_ytr_hbmgr_data", Context.MODE_PRIVATE));
  }

  /**
   * Each call returns a fresh editor over the same preferences; its puts are written only when
   * apply is called on it.
   */
  public DataPrefsEditor_ edit() {
    return new DataPrefsEditor_(getSharedPreferences());
  }

  private static String getLocalClassName(Context context) {
    String packageName = context.getPackageName();
    String className = context.getClass().getName();
    int packageLen = packageName.length();
    // The package prefix is stripped only when a dot follows it. With package com.a.app, class
    // com.a.app.Main gives Main, but com.a.apple.Main keeps its full name because the character
    // after the prefix is 'l'.
    if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
      return className;
    }
    return className.substring(packageLen + 1);
  }

  public LongPrefField lastConnectReqTime() {
    return longField("lastConnectReqTime", 0);
  }

  public LongPrefField lastConnectSuccTime() {
    return longField("lastConnectSuccTime", 0);
  }

  public IntPrefField connectSuccCount() {
    return intField("connectSuccCount", 0);
  }

  public static final class DataPrefsEditor_ extends EditorHelper<DataPrefsEditor_> {
    DataPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public LongPrefEditorField<DataPrefsEditor_> lastConnectReqTime() {
      return longField("lastConnectReqTime");
    }

    public LongPrefEditorField<DataPrefsEditor_> lastConnectSuccTime() {
      return longField("lastConnectSuccTime");
    }

    public IntPrefEditorField<DataPrefsEditor_> connectSuccCount() {
      return intField("connectSuccCount");
    }
  }
}
