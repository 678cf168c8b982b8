package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for hjq's ToastAliPayStyle (library not served here): a centred toast, white text on
 * a dark rounded plate.
 */
public class ToastAliPayStyle {

    private final float mDensity;

    public ToastAliPayStyle(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public TextView createView(Context context) {
        GradientDrawable plate = new GradientDrawable();
        plate.setColor(0xEA4A4A4A);
        plate.setCornerRadius(10 * mDensity);
        TextView view = new TextView(context);
        view.setBackground(plate);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int padH = (int) (24 * mDensity), padV = (int) (16 * mDensity);
        view.setPadding(padH, padV, padH, padV);
        return view;
    }
}
