package com.evletix.fwatch.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evletix.fwatch.FWApplication;

/** Process-wide settings and state: app folders, pay address, chat-server state. */
public class Global {

    public static final String APP_DIR = PathUtils.getProjectDir();
    public static final String DOWNLOAD_DIR = APP_DIR + "download/";
    public static final String PHOTO_DIR = APP_DIR + "photo/";
    public static final String TEMP_DIR = APP_DIR + "temp/";
    public static final String APP_ID = String.valueOf(Domain.APP_ID);
    public static final String URL_PAY = Domain.URL_PAY;

    /** 测试服务器模式（本构建不使用） */
    private static final boolean TEST_HTTP = false;

    private static Context sContext;
    private static volatile boolean sChangeServerSuccess;
    private static volatile long sCsTimeOffset;
    private static boolean sHasPopLxWnd;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isDebug() {
        Context context = sContext != null ? sContext : FWApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestHttp() {
        return TEST_HTTP;
    }

    /** 聊天服务器切换（2042/2054）是否成功 */
    public static boolean isChangeServerSuccess() {
        return sChangeServerSuccess;
    }

    public static void setChangeServerSuccess(boolean success) {
        sChangeServerSuccess = success;
    }

    /** 服务器时间减本地时间（毫秒） */
    public static long getCsTimeOffset() {
        return sCsTimeOffset;
    }

    public static void setCsTimeOffset(long offset) {
        sCsTimeOffset = offset;
    }

    public static boolean isHasPopLxWnd() {
        return sHasPopLxWnd;
    }

    public static void setHasPopLxWnd(boolean hasPop) {
        sHasPopLxWnd = hasPop;
    }
}
