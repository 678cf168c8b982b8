/*
 * Reads and writes the ad-free start time in a private SharedPreferences file through an
 * AndroidAnnotations helper. The constructor picks the file from the context's class,
 * freeADStartTime() reads the value with a default of 0, and edit() returns an editor whose fields
 * are written together and then applied.
 */
package com.alnorix.reader.base.ad.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * @apiviz.exclude
 */
public final class DataPrefs_
    extends SharedPreferencesHelper
{


    public DataPrefs_(Context context) {
        // The file name is the context's class name with the package prefix removed, plus a fixed
        // suffix, so contexts of different classes use different files. For example, package "a.b"
        // and class "a.b.App" give "App_ytr_admgr_data".
        super(context.getSharedPreferences(getLocalClassName(context)+"_ytr_admgr_data", Context.MODE_PRIVATE));
    }

    public DataPrefsEditor_ edit() {
        return new DataPrefsEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageNameLength = packageName.length();
        // The full class name is kept when the class is outside the package, when the name is no
        // longer than the package name, or when no '.' follows the prefix. For example, package
        // "a.b" and class "a.bc.App" return "a.bc.App".
        if (!className.startsWith(packageName)||(className.length()<=packageNameLength)||(className.charAt(packageNameLength)!= '.')) {
            return className;
        }
        return className.substring((packageNameLength + 1));
    }                                                                                     

    public LongPrefField freeADStartTime() {
        // An unset key reads as 0.
        return longField("freeADStartTime", 0L);
    }                                         

    /**
     * Setters on this editor take effect only once the chain ends in apply or commit.
     */
    public static final class DataPrefsEditor_
        extends EditorHelper<DataPrefsEditor_>
    {


        DataPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }                              

        public LongPrefEditorField<DataPrefsEditor_> freeADStartTime() {
            return longField("freeADStartTime");
        }                                                            
    }                                                                 
}
