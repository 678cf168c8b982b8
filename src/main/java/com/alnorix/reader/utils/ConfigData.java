/*
 * Holds process-wide feature switches as mutable static flags: double-click exit starts on, the
 * privacy, auto-grant and about-screen flags start off, and enableSoloMode turns all four on.
 */
package com.alnorix.reader.utils;

/**
 * 依赖构建声明全局变量，这里可设置默认值
 */
public final class ConfigData {

    /**
     * 默认开启双击退出
     */
    public static boolean isDoubleclickExit = true;

    /**
     * 是否显示 隐私设置 默认不显示
     */
    public static boolean showPrivacyPolicy;

    /**
     * 是否自动授予隐私权限，默认否
     */
    public static boolean autoGrantPrivacy;

    /**
     * 是否显示关于界面，默认不显示
     */
    public static boolean enableAboutUI;

    /**
     * 独立模式：开启全部功能开关
     */
    public static void enableSoloMode(){
        isDoubleclickExit = true;
        showPrivacyPolicy = true;
        autoGrantPrivacy = true;
        enableAboutUI = true;
    }
}
