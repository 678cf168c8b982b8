/*
 * Holds one background swatch: its color value and whether it is the currently selected entry.
 */
package com.alnorix.reader.ui.read.setting;

public class BgColorInfo {

    public int color;
    public boolean isSelected;

    public BgColorInfo(int color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }
}
