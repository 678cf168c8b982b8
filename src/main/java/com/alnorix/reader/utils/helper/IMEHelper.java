/*
 * Shows or hides the soft keyboard for one EditText, fetching the input method service from the
 * global context.
 */
package com.alnorix.reader.utils.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alnorix.reader.utils.GlobalData;

/**
 * 输入法辅助方法
 */

public final class IMEHelper {

    /**
     * 设置输入法可见
     */
    public static void setImeVisibility(EditText editText, boolean isVisible) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) GlobalData.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Showing requires the field to be active in the input method. Otherwise the keyboard is
        // hidden, even when isVisible is true.
        if (isVisible && imm.isActive(editText)) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
