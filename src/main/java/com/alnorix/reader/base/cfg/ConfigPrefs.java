/*
 * Declares the single string preference that holds hbRespData.
 */
package com.alnorix.reader.base.cfg;

public interface ConfigPrefs {
    String hbRespData();
}
