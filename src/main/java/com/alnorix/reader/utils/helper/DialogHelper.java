/*
 * Shows a message dialog, given by string resource, whose right button labeled 确定 finishes the
 * calling activity.
 */
package com.alnorix.reader.utils.helper;

import android.app.Activity;

import com.alnorix.reader.utils.widget.SimpleDialog;

/**
 * 对话框辅助类
 */

public class DialogHelper {

    /**
     * 显示文字提示对话框
     */
    public static void showTip(Activity activity, int resid) {
        new SimpleDialog(activity)
                .setMessage(resid)
                .setRightButton("确定", () -> activity.finish())
                .show();
    }

}
