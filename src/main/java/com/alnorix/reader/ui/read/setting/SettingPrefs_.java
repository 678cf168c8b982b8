/*
 * Gives typed access to one `SharedPreferences` file, named from the context's class name plus
 * "_ytr_read_setting". Each getter returns a field bound to one key with a default value. `edit()`
 * returns an editor whose matching methods put values in a chain until `apply()`. Because the name
 * depends on the context's class, contexts of different classes read and write different files.
 */
package com.alnorix.reader.ui.read.setting;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SettingPrefs_
  extends SharedPreferencesHelper
{
  public SettingPrefs_(Context context)
  {
    // Mode 0 is `Context.MODE_PRIVATE`.
    super(context.getSharedPreferences(getLocalClassName(context) + "_ytr_read_setting", 0));
  }
  
  public SettingPrefsEditor_ edit()
  {
    return new SettingPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * Strips the package prefix when the class lives under it. With package "com.example.app", class
   * "com.example.app.ui.ReadActivity" gives "ui.ReadActivity". "com.example.appx.Foo" fails the
   * '.' check and is returned whole.
   */
  private static String getLocalClassName(Context context)
  {
    String packageName = context.getPackageName();
    String className = context.getClass().getName();
    int packageLen = packageName.length();
    if ((!className.startsWith(packageName)) || (className.length() <= packageLen) || (className.charAt(packageLen) != '.')) {
      return className;
    }
    return className.substring(packageLen + 1);
  }
  
  public BooleanPrefField hasShowReadGuide()
  {
    // These built-in defaults (false, "", 0) matter only when a caller reads without its own
    // default. `SettingConfigInfo` always passes its own through `getOr`.
    return booleanField("hasShowReadGuide", false);
  }
  
  public StringPrefField pageEffect()
  {
    return stringField("pageEffect", "");
  }
  
  public IntPrefField fontSize()
  {
    return intField("fontSize", 0);
  }
  
  public BooleanPrefField isDefaultFontSize()
  {
    return booleanField("isDefaultFontSize", false);
  }
  
  public BooleanPrefField isNightMode()
  {
    return booleanField("isNightMode", false);
  }
  
  public IntPrefField brightness()
  {
    return intField("brightness", 0);
  }
  
  public BooleanPrefField isBrightnessAuto()
  {
    return booleanField("isBrightnessAuto", false);
  }
  
  public IntPrefField bgColorIndex()
  {
    return intField("bgColorIndex", 0);
  }
  
  /**
   * Each field method here returns a field whose put call returns this editor, so several puts can
   * be chained before a single `apply()`.
   */
  public static final class SettingPrefsEditor_
    extends EditorHelper<SettingPrefsEditor_>
  {
    /**
     * Package-private, so editors are obtained through `edit()`, which binds them to the same
     * preferences file.
     */
    SettingPrefsEditor_(SharedPreferences sharedPreferences)
    {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<SettingPrefsEditor_> hasShowReadGuide()
    {
      return booleanField("hasShowReadGuide");
    }
    
    public StringPrefEditorField<SettingPrefsEditor_> pageEffect()
    {
      return stringField("pageEffect");
    }
    
    public IntPrefEditorField<SettingPrefsEditor_> fontSize()
    {
      return intField("fontSize");
    }
    
    public BooleanPrefEditorField<SettingPrefsEditor_> isDefaultFontSize()
    {
      return booleanField("isDefaultFontSize");
    }
    
    public BooleanPrefEditorField<SettingPrefsEditor_> isNightMode()
    {
      return booleanField("isNightMode");
    }
    
    public IntPrefEditorField<SettingPrefsEditor_> brightness()
    {
      return intField("brightness");
    }
    
    public BooleanPrefEditorField<SettingPrefsEditor_> isBrightnessAuto()
    {
      return booleanField("isBrightnessAuto");
    }
    
    public IntPrefEditorField<SettingPrefsEditor_> bgColorIndex()
    {
      return intField("bgColorIndex");
    }
  }
  
}
