/*
 * Answers whether the host app can write to external storage, choosing a runtime check or a
 * manifest check by OS level and target SDK. The first answer is cached in a synchronized map for
 * the life of the process, so a permission granted or revoked later is not seen. The
 * SYS_VERSION_CODE constants are Android API levels.
 */
package com.alnorix.reader.utils.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.collection.ArrayMap;

import com.alnorix.base.info.BuildInfos;
import com.annimon.stream.Stream;

/**
 * 系统能力封装
 */

public final class SystemCapability {

    private static final String CAP_ACCESS_EXT_STORAGE = "ext-storage"; // 读写外存

    /**
     * Access is guarded by synchronizing on the map itself, and getCache returns null for a
     * capability not yet checked.
     */
    private static final ArrayMap<String, Boolean> mCaches = new ArrayMap<>(15);

    public static final int SYS_VERSION_CODE_40 = 14;
    public static final int SYS_VERSION_CODE_41 = 16;
    public static final int SYS_VERSION_CODE_44 = 19;
    public static final int SYS_VERSION_CODE_50 = 21;
    public static final int SYS_VERSION_CODE_51 = 22;
    public static final int SYS_VERSION_CODE_60 = 23;
    public static final int SYS_VERSION_CODE_70 = 24;
    public static final int SYS_VERSION_CODE_71 = 25;

    /**
     * 判断是否拥有外存读写权限
     */
    public static boolean haveAccessExtStorage(Context context) {
        Boolean c = getCache(CAP_ACCESS_EXT_STORAGE);
        if (c != null) return c;
        boolean have = hasDangerousPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setCache(CAP_ACCESS_EXT_STORAGE, have);
        return have;
    }

    private static Boolean getCache(String cap) {
        synchronized (mCaches) {
            return mCaches.get(cap);
        }
    }

    private static void setCache(String cap, boolean have) {
        synchronized (mCaches) {
            mCaches.put(cap, have);
        }
    }

    private static boolean hasDangerousPermission(Context context, String perm) {
        // The runtime check applies only when both the device API and the host target are 23 or
        // higher. For example, API 26 with target 22 falls back to the manifest list.
        if (useDynamicPermission(context)) {
            // checkSelfPermission exists from API 23 on, which useDynamicPermission has already
            // ensured.
            int state = context.checkSelfPermission(perm);
            return state == PackageManager.PERMISSION_GRANTED;
        } else {
            return hasNormalPermission(context, perm);
        }
    }

    private static boolean useDynamicPermission(Context context) {
        if (BuildInfos.getSDKCode() < SYS_VERSION_CODE_60) {
            return false;
        }
        return HostAppInfo.getTargetSDK(context) >= SYS_VERSION_CODE_60;
    }

    private static boolean hasNormalPermission(Context context, String perm) {
        String[] perms = HostAppInfo.getPermissions(context);
        if (perms == null) {
            return false;
        }
        // In this branch, declaring the permission counts as having it, and a null list means
        // false.
        return Stream.of(perms).anyMatch(p -> p.equals(perm));
    }

}
