package com.alnorix.reader.utils.widget;

/*
 * update (int ID, int value)
 * ---
 * update ID: value
 */
public interface IConfigView {

  /**
   * Pushes one int value for the given id.
   */
  void update(int id, int value);
}
