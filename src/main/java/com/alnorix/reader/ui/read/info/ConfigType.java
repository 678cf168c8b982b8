package com.alnorix.reader.ui.read.info;

/**
 * Kinds of reader setting, one constant per adjustable option.
 */
public enum ConfigType {

    BG_COLOR,       //背景色

    PAGE_EFFECT,    //翻页动画

    BRIGHTNESS,     //亮度

    FONT_SIZE,      //字体大小

}
