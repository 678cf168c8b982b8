package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for Tray's AppPreferences (library not served here): app-wide key/value store on SharedPreferences. */
public class AppPreferences {

    private final SharedPreferences mPreferences;

    public AppPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean put(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }
}
