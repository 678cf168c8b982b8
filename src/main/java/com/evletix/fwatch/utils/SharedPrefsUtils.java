package com.evletix.fwatch.utils;

import android.content.Context;

/** The app-wide settings store (privacy consent, ad switches, last locations ...). */
public class SharedPrefsUtils extends DataKeeper {

    private static final String NAME = "fwatch_settings";

    private SharedPrefsUtils(Context context) {
        super(context, NAME);
    }

    public static SharedPrefsUtils getInstance(Context context) {
        return new SharedPrefsUtils(context);
    }
}
