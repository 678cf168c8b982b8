package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for PhotoSelector's CommonUtils (library module not served here): starts its screens. */
public class CommonUtils {

    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
