/*
 * Wraps one private SharedPreferences file whose name comes from the context's class. Each key is
 * exposed as a typed field object that carries its default value. edit returns a chained editor
 * whose field methods put a value and return the editor, so several writes can end in a single
 * apply. Key strings must match exactly between the reader methods and the editor methods.
 */
package com.alnorix.reader.utils.helper.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SDKDataPrefs_
        extends SharedPreferencesHelper {

    public SDKDataPrefs_(Context context) {
        // With package com.example.app and context class com.example.app.MyApp, the file is
        // "MyApp_ytr_read_sdkdata". Because SDKDataHelper_ passes the application context,
        // renaming the Application class changes the file name, and earlier stored values are no
        // longer read.
        super(context.getSharedPreferences(getLocalClassName(context) + "_ytr_read_sdkdata", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor on each call; nothing is stored until apply or commit is called on it.
     */
    public SDKDataPrefsEditor_ edit() {
        return new SDKDataPrefsEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageNameLength = packageName.length();
        // The prefix is only stripped when the class name is longer than the package and a dot
        // follows it. For package "com.foo" and class "com.foobar.App", character 7 is 'b', so the
        // full name is kept.
        if (!className.startsWith(packageName) || className.length() <= packageNameLength
                || className.charAt(packageNameLength) != '.') {
            return className;
        }
        return className.substring(packageNameLength + 1);
    }

    public StringPrefField hostAppVerifiy() {
        // Field objects are created fresh on each call; an absent key reads as the empty-string
        // default.
        return stringField("hostAppVerifiy", "");
    }

    public StringPrefField userAgent() {
        return stringField("userAgent", "");
    }

    public StringPrefField appID() {
        return stringField("appID", "");
    }

    public StringPrefField appToken() {
        return stringField("appToken", "");
    }

    public StringPrefField channelID() {
        return stringField("channelID", "");
    }

    public BooleanPrefField isEnterMark() {
        // Defaults to false, which is what lets markEnter report a first entry.
        return booleanField("isEnterMark", false);
    }

    public BooleanPrefField hasShowPrivacyPolicy() {
        return booleanField("hasShowPrivacyPolicy", false);
    }

    public BooleanPrefField hasShowMobADPrivacy() {
        return booleanField("hasShowMobADPrivacy", false);
    }

    public LongPrefField openMainUITime() {
        // A default of 0 matches the getOr(0L) fallback in SDKDataHelper.getOpenTime.
        return longField("openMainUITime", 0L);
    }

    /**
     * Editor whose field methods write through to the same SharedPreferences file the reader
     * fields use.
     */
    public static final class SDKDataPrefsEditor_
            extends EditorHelper<SDKDataPrefsEditor_> {

        SDKDataPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SDKDataPrefsEditor_> hostAppVerifiy() {
            // The key must keep the exact spelling of the reader's key, or reads and writes go to
            // different entries.
            return stringField("hostAppVerifiy");
        }

        public StringPrefEditorField<SDKDataPrefsEditor_> userAgent() {
            return stringField("userAgent");
        }

        public StringPrefEditorField<SDKDataPrefsEditor_> appID() {
            return stringField("appID");
        }

        public StringPrefEditorField<SDKDataPrefsEditor_> appToken() {
            return stringField("appToken");
        }

        public StringPrefEditorField<SDKDataPrefsEditor_> channelID() {
            return stringField("channelID");
        }

        public BooleanPrefEditorField<SDKDataPrefsEditor_> isEnterMark() {
            return booleanField("isEnterMark");
        }

        public BooleanPrefEditorField<SDKDataPrefsEditor_> hasShowPrivacyPolicy() {
            return booleanField("hasShowPrivacyPolicy");
        }

        public BooleanPrefEditorField<SDKDataPrefsEditor_> hasShowMobADPrivacy() {
            return booleanField("hasShowMobADPrivacy");
        }

        public LongPrefEditorField<SDKDataPrefsEditor_> openMainUITime() {
            return longField("openMainUITime");
        }
    }
}
