/*
 * Gives typed access to a private SharedPreferences file whose name comes from the given Context's
 * class. It exposes hbRespData for reading, and for writing through the editor that edit()
 * returns.
 */
package com.alnorix.reader.base.cfg;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class ConfigPrefs_
        extends SharedPreferencesHelper {

    public ConfigPrefs_(Context context) {
        super(context.getSharedPreferences(getLocalClassName(context) + "_ytr_read_config", Context.MODE_PRIVATE));
    }



    public ConfigPrefsEditor_ edit() {
        return new ConfigPrefsEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // Strips the package prefix only when the class name continues it with a dot. With package
        // com.a.b, class com.a.b.App gives App, while com.a.bc.App or com.x.App stay whole, so
        // different Context classes map to different files.
        if ((!className.startsWith(packageName)) || (className.length() <= packageLen) || (className.charAt(packageLen) != '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

    public StringPrefField hbRespData() {
        // Returns an empty string when the key was never written.
        return stringField("hbRespData", "");
    }

    public final static class ConfigPrefsEditor_
            extends EditorHelper<ConfigPrefsEditor_> {

        ConfigPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<ConfigPrefsEditor_> hbRespData() {
            return stringField("hbRespData");
        }

    }

}
