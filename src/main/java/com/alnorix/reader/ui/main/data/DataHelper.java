/*
 * Stores main-screen UI state in the DataPrefs_ store: the top tab index, a time for the
 * continue-read tip, and a content tab index per source, kept as one JSON map string. Each setter
 * writes with apply(), and missing values read as 0.
 */
package com.alnorix.reader.ui.main.data;

import android.content.Context;

import com.alnorix.base.util.JSONUtils;
import com.alnorix.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DataHelper {

  private DataPrefs_ mPrefs;
  
  public DataHelper(Context ctx) {
    mPrefs = new DataPrefs_(ctx);
  }
  
  public void setMainTabIndex(int index) {
    mPrefs.edit().mainTabIndex().put(index).apply();
  }
  
  public int getMainTabIndex() {
    return mPrefs.mainTabIndex().getOr(0);
  }
  
  public void setContinueReadTipTime(long time) {
    mPrefs.edit().lostContinueReadTipTime().put(time).apply();
  }
  
  public long getLastContinueReadTipTime() {
    return mPrefs.lostContinueReadTipTime().getOr(0L);
  }
  
  /**
   * Reads the whole map, updates one key and writes the whole map back, so the indexes of other
   * sources are kept.
   */
  public void setContentTabIndex(String src, int index) {
    Map<String, Object> maps = getContentTabMap();
    maps.put(src, index);
    mPrefs.edit().mainContentTabInfo().put(JSONUtils.mapToStr(maps)).apply();
  }
  
  public int getContentTabIndex(String src) {
    Map<String, Object> maps = getContentTabMap();
    if (!maps.containsKey(src)) {
      return 0;
    }
    return (Integer) maps.get(src);
  }
  
  private Map<String, Object> getContentTabMap() {
    String json = mPrefs.mainContentTabInfo().get();
    return StringUtils.isEmpty(json) ? new HashMap<>() : JSONUtils.strToMap(json);
  }
}
