/*
 * Opens a SharedPreferences file whose name depends on the calling Context's class, and wraps it
 * with a typed editor that adds nothing beyond the base helper.
 */
package com.alnorix.reader.ui.read.page.load;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class PagePrefs_
    extends SharedPreferencesHelper
{


    public PagePrefs_(Context context) {
        // The file name is the Context class name without its package, plus a fixed suffix.
        // Different Context classes therefore read different files. Mode 0 is private.
        super(context.getSharedPreferences((getLocalClassName(context) + "_ytr_read_page"), 0));
    }

    public PagePrefsEditor_ edit() {
        return (new PagePrefsEditor_(getSharedPreferences()));
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String localClassName = context.getClass().getName();
        final int packageNameLen = packageName.length();
        // Strips only a real package prefix. With package com.example.app, the class
        // com.example.app.ui.Main gives ui.Main. The class com.example.apptwo.Main stays whole
        // because the next character is not a dot.
        if ((localClassName.startsWith(packageName)&&(localClassName.length()> packageNameLen))&&(localClassName.charAt(packageNameLen) == '.')) {
            return localClassName.substring((packageNameLen + 1));
        }
        return localClassName;
    }

    public static final class PagePrefsEditor_
        extends EditorHelper<PagePrefsEditor_>
    {

        PagePrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

    }

}
