package com.evletix.fwatch.utils;

import com.alnorix.base.util.FormatUtils;

import java.util.Locale;

public class FWatchFormatUtil {

    /** 12345 → "1.2万" */
    public static String formatDownloadCount(long count) {
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    /** Bytes → "512B", "1.5K", "2.25M". */
    public static String formatFileSize(long size) {
        return FormatUtils.sizeToStr(size);
    }
}
