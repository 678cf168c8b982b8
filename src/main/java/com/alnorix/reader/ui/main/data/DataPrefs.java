package com.alnorix.reader.ui.main.data;

public interface DataPrefs {
  
  int mainTabIndex(); // 主界面 toptab 索引
  
  String mainContentTabInfo(); // 不同 tab 中的 content tab 索引
  
  /**
   * Read back as 0 when it has never been set.
   */
  long lostContinueReadTipTime();
}
