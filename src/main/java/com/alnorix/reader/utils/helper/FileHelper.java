package com.alnorix.reader.utils.helper;

import android.content.Context;

import java.io.File;

/**
 * 文件路径辅助方法
 */

public final class FileHelper {

    /**
     * 获取缓存根目录：可读写外存时用外存缓存目录，否则用内部缓存目录
     */
    public static String getCachePath(Context context) {
        File dir = SystemCapability.haveAccessExtStorage(context) ? context.getExternalCacheDir() : null;
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

}
