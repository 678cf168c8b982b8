/*
 * Lists the keys and value types of the reading settings that `SettingPrefs_` exposes as typed
 * fields.
 */
package com.alnorix.reader.ui.read.setting;

public interface SettingPrefs {

    boolean hasShowReadGuide();

    String pageEffect();

    int fontSize();

    boolean isDefaultFontSize();

    boolean isNightMode();

    int brightness();

    boolean isBrightnessAuto();

    int bgColorIndex();
}
