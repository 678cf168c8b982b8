/*
 * Fixed timing, limit and default values shared across the reader. SplashActivity finishes the
 * splash screen once heartbeat polling has run for SPLASH_ACTIVITY_WAIT_HB_TIMEOUT (1000 ms) or
 * more. GlobalData uses INVALID_VALUE (-1) to mark an open time that has not been loaded yet.
 */
package com.alnorix.reader.utils;

/**
 * Font sizes range from 12 to 40 with 18 as the default, and brightness defaults to 20 on a scale
 * that goes up to 100.
 */
public final class Constant {

    /**
     * 启动页：如果初始化全局数据所需时间超过此常量，则认为初始化失败，并结束启动页
     */
    public static final long SPLASH_ACTIVITY_WAIT_HB_TIMEOUT = 1000L;

    /**
     * 启动页：超时结束应用间隔   ms
     */
    public static final long SPLASH_ACTIVITY_WAIT_TIMEOUT_FINISH_INTERVAL = 5000L;

    /**
     *启动页：延迟结束间隔 ms
     */
    public static final long SPLASH_ACTIVITY_DELAY_FINISH_INTERVAL = 1000L;

    /**
     * 默认无效值标识值
     */
    public static final int INVALID_VALUE = -1;

    /**
     * 默认广告请求超时  ms
     */
    public static final int DEFAULT_SPLASH_REQUEST_TIMEOUT = 3000;

    // 重定向最大次数
    public static final int HTTP_REDIRECT_MAX_NUM = 21;

    /**
     * 设置最小字号
     */
    public static final int MIN_FONT_SIZE = 12;
    /**
     * 设置最大字号
     */
    public static final int MAX_FONT_SIZE = 40;
    /**
     * 设置默认字号
     */
    public static final int DEFAULT_FONT_SIZE = 18;

    /**
     * Default value of brightness
     */
    public static final int DEFAULT_BRIGHTNESS_VALUE = 20;
    /**
     * Max value of brightness
     */
    public static final int MAX_BRIGHTNESS_VALUE = 100;

    // 每周7天
    public static final int WEEK_OF_DAY = 7;


    /**
     * 双击间隔
     */
    public static final int DOUBLE_CLICK_GAP = 2500;

    /**
     * 标题额外字号
     */
    public static final int EXTRA_TITLE_FONT_SIZE = 1;
}
