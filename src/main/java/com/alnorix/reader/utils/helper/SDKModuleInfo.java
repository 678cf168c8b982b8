/*
 * Builds this module's data paths under the app's files directory and exposes build version
 * constants. Versioned directories nest under the root, so each version code gets its own dbg and
 * daemon data.
 */
package com.alnorix.reader.utils.helper;

import android.content.Context;

import java.util.Locale;

import com.alnorix.base.io.FileUtils;
import com.alnorix.reader.lib.BuildConfig;

/**
 * Reader 模块信息
 */

public final class SDKModuleInfo {

    /**
     * 获取数据根目录
     */
    public static String getRootDir(Context context) {
        return FileUtils.joinPath(context.getFilesDir().getAbsolutePath(), "ytr_data");
    }

    /**
     * 获取数据根目录 + 版本目录
     */
    public static String getRootDirWithVer(Context context) {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is; version code 20401
        // yields ver_20401.
        String verDir = String.format(Locale.ROOT, "ver_%d", getVersionCode());
        return FileUtils.joinPath(getRootDir(context), verDir);
    }

    /**
     * 获取 Debug 模块数据目录
     */
    public static String getDbgRootDir(Context context) {
        // For example, this yields <filesDir>/ytr_data/ver_20401/dbg.
        return FileUtils.joinPath(getRootDirWithVer(context), "dbg");
    }

    /**
     * 获取常驻进程数据目录
     */
    public static String getDaemonRootDir(Context context) {
        return FileUtils.joinPath(getRootDirWithVer(context), "daemon");
    }

    /**
     * 获取版本名
     */
    public static String getVersion() {
        return BuildConfig.YT_VERSION_NAME;
    }

    /**
     * 获取版本
     */
    public static int getVersionCode() {
        // YT_VERSION_CODE encodes YT_VERSION_NAME as major*10000 + minor*100 + patch: 2.4.1 gives
        // 20401.
        return BuildConfig.YT_VERSION_CODE;
    }

    /**
     * 平台代码
     */
    public static String getPlatformCode() {
        // A fixed literal that does not depend on the build config.
        return "suzaku";
    }

}
