package com.evletix.player.model;

import android.graphics.Bitmap;

/**
 * The app's image helper, with the notification cover size.
 */
public class ZmImageUtil extends com.evletix.fwatch.utils.ZmImageUtil {

    /** 通知栏封面：不超过 128x128、32KB；null 得 null */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return compressBitmap(bitmap, 32 * 1024, 128, 128);
    }
}
