package com.alnorix.base.ui;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {

    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
