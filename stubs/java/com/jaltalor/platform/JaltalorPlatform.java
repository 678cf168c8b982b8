package com.jaltalor.platform;

import android.app.Application;

/** Stand-in for the Jaltalor audio platform SDK's entry point (proprietary SDK, not served; its content comes from the maker's servers): nothing to set up or release. */
public class JaltalorPlatform {

    public static void init(Application application) {
    }

    public static void release() {
    }
}
