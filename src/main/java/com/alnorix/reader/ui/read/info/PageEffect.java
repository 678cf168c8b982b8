/*
 * Names the page-turn animation modes as string constants, with a Mode annotation that limits
 * annotated values to these.
 */
package com.alnorix.reader.ui.read.info;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 翻页动画
 */
public final class PageEffect{

    @StringDef({NONE, COVER, SLIDE, SIMULATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode{
    }

    //无动画
    public static final String NONE = "none";
    //覆盖
    public static final String COVER = "cover";
    //滑动
    public static final String SLIDE = "slide";
    //仿真
    public static final String SIMULATION = "simu";

}
