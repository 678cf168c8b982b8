package com.alnorix.reader.utils.mgr;

import android.os.Looper;

/**
 * Interface of manager
 */
public interface IManager {

  /**
   * Do Initialize.
   * Please don't do any other job here except initialize. because flow direction may cause unknown exception.
   */
  void init();

  /**
   * Do configuration.
   * maybe you need to sub or send message
   * @param looper
   */
  void config(Looper looper);

  /**
   * Do finalize.
   * Please don't do any cleanup job here except exit. because flow direction may cause unknown exception.
   */
  void exit();

}
