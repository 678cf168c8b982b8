package com.alnorix.reader.utils.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View辅助方法
 */
public final class ViewHelper {

    /**
     * 把view从其父容器中移除; 没有父容器时不做处理
     */
    public static void removeSelf(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
