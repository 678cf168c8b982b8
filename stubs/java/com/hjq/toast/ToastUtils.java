package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.ToastAliPayStyle;

/**
 * Stand-in for hjq's ToastUtils (library not served here): shows a real Toast from any thread,
 * one at a time (a new text replaces the one on screen), drawn with the style set by initStyle.
 */
public final class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static ToastAliPayStyle sStyle;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void initStyle(ToastAliPayStyle style) {
        sStyle = style;
    }

    public static void show(int id) {
        show(sApplication.getText(id));
    }

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> show(text));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (sStyle == null) {
            sToast = Toast.makeText(sApplication, text, duration);
        } else {
            TextView view = sStyle.createView(sApplication);
            view.setText(text);
            sToast = new Toast(sApplication);
            sToast.setView(view);
            sToast.setDuration(duration);
            sToast.setGravity(sStyle.getGravity(), 0, 0);
        }
        sToast.show();
    }
}
