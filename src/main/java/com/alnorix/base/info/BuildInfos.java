package com.alnorix.base.info;

import android.os.Build;

/**
 * 系统编译信息
 *
 */
public final class BuildInfos {

    private BuildInfos() {

    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }
}
