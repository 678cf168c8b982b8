package com.alnorix.reader.utils.helper;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏/导航栏辅助方法: 隐藏系统栏, 布局保持稳定(内容不随系统栏出现而移动).
 */
public final class StatusBarHelper {

    /**
     * 隐藏状态栏, 手势滑出后自动隐藏
     */
    public static void hideStableStatusBar(Activity activity) {
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 隐藏导航栏, 手势滑出后自动隐藏
     */
    public static void hideStableNavBar(Activity activity) {
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Flags already set (e.g. by the other call) are kept.
    private static void addUiFlags(Activity activity, int flags) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }
}
