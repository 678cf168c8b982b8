/*
 * Parses a date string with a caller-given pattern into epoch milliseconds, logging and returning
 * 0 when parsing fails.
 */
package com.alnorix.reader.data.source.utils;

import com.alnorix.base.trace.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 数据助手类
 *
 */
public class DataHelper {

    public static long strToMs(String fmt, String dateStr) {
        try {
            // A new SimpleDateFormat is built per call in the default locale and time zone.
            return new SimpleDateFormat(fmt).parse(dateStr).getTime();
        } catch (ParseException e) {
            Logger.printStackTrace(e);
        }

        // Failure shares the value 0 with the epoch instant itself.
        return 0;
    }
}
