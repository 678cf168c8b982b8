/*
 * Converts screen brightness between the platform's scales and a 0–100 percentage. It reads the
 * system setting but writes only the current window's override.
 */
package com.alnorix.reader.utils.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度辅助类
 */
public final class BrightnessHelper {

    /**
     * 获取当前手机亮度
     * @return [0-100]
     */
    public static int getScreenBrightness(Context context) {
        int brightness = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ignore) {
        }
        // Scales 0–255 to 0–100 with truncation: 128 gives 50. A failed read yields 0.
        return (int) (brightness / 255f * 100);
    }

    /**
     * 设置手机亮度
     * @param brightness [0-100]
     */
    public static void setBrightness(Activity activity, int brightness) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Maps the percentage to the window's 0.0–1.0 scale: 50 becomes 0.5. Errors are
            // swallowed and the window is left unchanged.
            lp.screenBrightness = Float.valueOf(brightness) * 0.01f;
            activity.getWindow().setAttributes(lp);
        } catch (Exception ignore) {
        }
    }

}
