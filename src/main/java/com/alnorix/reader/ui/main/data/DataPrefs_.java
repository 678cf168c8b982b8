/*
 * Wraps a private SharedPreferences file with typed readers for three keys and an editor with
 * matching setters; reads fall back to 0, an empty string and 0L. The file name is the context's
 * class name, shortened by getLocalClassName, plus a fixed suffix, so contexts of different
 * classes get different files.
 */
package com.alnorix.reader.ui.main.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class DataPrefs_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {
  
  public DataPrefs_(Context context) {
    super(context.getSharedPreferences(getLocalClassName(context) + "_ytr_read_readmian_data", Context.MODE_PRIVATE));
  }
  
  public DataPrefsEditor_ edit() {
    return new DataPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * Drops the package prefix and its dot: package a.b with class a.b.App gives App, while class
   * a.bc.X keeps its full name because the character after a.b is not a dot.
   */
  private static String getLocalClassName(Context context) {
    String pkgName = context.getPackageName();
    String clsName = context.getClass().getName();
    final int packageLen = pkgName.length();
    if (!clsName.startsWith(pkgName) || clsName.length() <= packageLen || clsName.charAt(packageLen) != '.') {
      return clsName;
    }
    return clsName.substring(packageLen + 1);
  }
  
  public org.androidannotations.api.sharedpreferences.IntPrefField mainTabIndex() {
    return intField("mainTabIndex", 0);
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField mainContentTabInfo() {
    return stringField("mainContentTabInfo", "");
  }
  
  public org.androidannotations.api.sharedpreferences.LongPrefField lostContinueReadTipTime() {
    return longField("lostContinueReadTipTime", 0L);
  }
  
  /**
   * These keys must match the reader's keys above, or written values are never seen by the
   * getters.
   */
  public static final class DataPrefsEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<DataPrefsEditor_> {
    
    DataPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public org.androidannotations.api.sharedpreferences.IntPrefEditorField<DataPrefsEditor_> mainTabIndex() {
      return intField("mainTabIndex");
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<DataPrefsEditor_> mainContentTabInfo() {
      return stringField("mainContentTabInfo");
    }
    
    public org.androidannotations.api.sharedpreferences.LongPrefEditorField<DataPrefsEditor_> lostContinueReadTipTime() {
      return longField("lostContinueReadTipTime");
    }
  }
}
