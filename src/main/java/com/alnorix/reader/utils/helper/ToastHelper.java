/*
 * Shows short toasts from any thread, with each new toast replacing the previous one. Calls made
 * off the main looper are posted to the main thread, so the static toast and tint are only touched
 * there. showInner cancels the last toast, resolves the background colour once, then builds, tints
 * and shows the new toast.
 */
package com.alnorix.reader.utils.helper;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;

public class ToastHelper {
    /**
     * Marks the tint as unresolved. A resource colour equal to -1 (opaque white) would be looked
     * up again on every call.
     */
    private static final int INVALID_VALUE = -1;

    private static Toast sToast = null;

    private static int sTintColor = INVALID_VALUE;

    public static void show(int resId) {
        String text = GlobalData
                .getContext()
                .getResources()
                .getString(resId);
        show(text);
    }

    public static void show(CharSequence msg) {
        Looper looper = Looper.myLooper();

        // myLooper is null on threads without a looper, and that case also takes the posting
        // branch.
        if (looper == Looper.getMainLooper()) {
            showInner(msg);

        }else {
            postToastAtMainThread(msg);
        }
    }

    private static void showInner(CharSequence msg) {
        // Cancelling the previous toast stops messages from queueing up behind each other.
        if (sToast != null) {
            sToast.cancel();
        }

        if (sTintColor == INVALID_VALUE) {
            sTintColor = ContextCompat.getColor(
                    GlobalData.getContext(),
                    R.color.ytr_toast_default_bg_color
            );
        }

        sToast = Toast.makeText(GlobalData.getContext(), msg, Toast.LENGTH_SHORT);
        tint9PatchDrawableFrame(sToast, sTintColor, Color.WHITE);
        sToast.show();
    }

    /**
     * SRC_IN keeps the frame's shape and alpha but replaces its colours with the given colour.
     */
    private static void tint9PatchDrawableFrame(Toast toast, int color, int textColor) {
        Drawable drawable = GlobalData
                .getContext()
                .getResources()
                .getDrawable(android.R.drawable.toast_frame);
        if (drawable == null) {
            return;
        }

        drawable.setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        );

        View view = toast.getView();
        // getView can be null for text toasts on newer platform versions; the toast then shows
        // with its default look.
        if (view == null) {
            return;
        }

        View message = view.findViewById(android.R.id.message);
        if (!(message instanceof TextView)) {
            return;
        }

        // The background is only set once a message TextView is confirmed, so the frame and the
        // text colour change together or not at all.
        view.setBackground(drawable);
        ((TextView)message).setTextColor(textColor);
    }

    private static void postToastAtMainThread(CharSequence msg) {
        HandlerHelper.postToMain(() -> {
            showInner(msg);
        });
    }
}
