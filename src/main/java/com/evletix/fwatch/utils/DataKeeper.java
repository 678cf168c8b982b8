package com.evletix.fwatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over one named SharedPreferences file; "u" + mobile holds a user's data.
 */
public class DataKeeper {

    private final SharedPreferences mPrefs;

    protected DataKeeper(Context context, String name) {
        mPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static DataKeeper getInstance(Context context, String name) {
        return new DataKeeper(context, name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean isContains(String key) {
        return mPrefs.contains(key);
    }

    public void removeByKet(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public void removeAll() {
        mPrefs.edit().clear().apply();
    }
}
