package com.evletix.fwatch.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evletix.fwatch.FWApplication;

/** Distribution channel and the keys the manifest's application meta-data holds for it. */
public class ChannelUtil {

    /** Manifest meta-data of the application, "" when absent. */
    public static String getChannelDef(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUmengKey(Context context) {
        return getChannelDef(context, "UMENG_APPKEY");
    }

    public static String getUmengChannel(Context context) {
        return getChannelDef(context, "UMENG_CHANNEL");
    }

    public static boolean isALDChannel() {
        return isChannel("ALD");
    }

    public static boolean isAMDChannel() {
        return isChannel("AMD");
    }

    public static boolean isZMChannel() {
        return isChannel("ZM");
    }

    /** ALD and AMD builds carry no ads. */
    public static boolean isSupportAd() {
        return !isALDChannel() && !isAMDChannel();
    }

    private static boolean isChannel(String channel) {
        return channel.equalsIgnoreCase(getUmengChannel(FWApplication.getContext()));
    }
}
