/*
 * Builds `SettingConfigInfo` objects and fills in the `mContext` field that the base constructor
 * leaves unset. `rebind` swaps only that context; prefs and colors stay tied to the constructor's
 * context.
 */
package com.alnorix.reader.ui.read.setting;

import android.content.Context;

public final class SettingConfigInfo_
  extends SettingConfigInfo
{
  private Context context_;
  
  private SettingConfigInfo_(Context context)
  {
    super(context);
    context_ = context;
    init_();
  }
  
  public static SettingConfigInfo_ getInstance_(Context context)
  {
    return new SettingConfigInfo_(context);
  }
  
  private void init_()
  {
    mContext = context_;
  }
  
  public void rebind(Context context)
  {
    context_ = context;
    init_();
  }
  
}
