package com.evletix.fwatch.utils;

import android.content.Context;

/** Chat emoticons: the default expression map gives each emoticon text its drawable's name. */
public class ExpressUtil {

    /** The drawable named gifName; 0 when the app has none. */
    public static int getGifResIdByCharacter(String gifName, String character, Context context) {
        int resId = context.getResources().getIdentifier(gifName, "drawable", context.getPackageName());
        if (resId == 0) {
            ZmLog.i("ExpressUtil", "no drawable for " + character);
        }
        return resId;
    }
}
