/*
 * Formats timestamps, durations, byte sizes and byte arrays as strings, and parses the same date
 * pattern back to milliseconds.
 */
package com.alnorix.base.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式工具集
 *
 */
public final class FormatUtils {

    private FormatUtils() {

    }

    // 毫秒转日期
    public static String msToDateStr(long mills) {
        Date date = new Date(mills);
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static long dataStrToMs(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Throws ParseException when the text does not match the pattern.
        Date date = format.parse(time);
        return date.getTime();
    }
    
    public static String msToStr(long time) {
        if (time < 0) {
            return String.valueOf(time);
        }

        int minute = 0;
        int hour = 0;
        int second = 0;
        int milsecond = 0;
        // 3723004 ms gives 3723 s and 4 ms, then 62 min and 3 s, then 1 h and 2 min: "1 H 2 M 3 S
        // 4 MS". Hours are not split any further, and zero gives all zeros.
        if (time > 0) {
            second = (int) (time / 1000);
            milsecond = (int) (time % 1000);
            if (second >= 60) {
                minute = second / 60;
                second = second % 60;
            }
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
            }
        }
        String result = String.format("%d H %d M %d S %s MS", hour, minute, second, milsecond);
        return result;
    }

    // 文件大小转成K/M为单位的字符串
    public static String sizeToStr(long size) {
        if (size < 0) {
            return "";
        }

        if (size < 1024) {
            // Sizes below 1024 print in bytes, such as "512B".
            return String.valueOf(size + "B");
        }

        DecimalFormat formater = new DecimalFormat("#.##");
        double result;
        String unit;
        // A zero after shifting by 20 means below 1024*1024 and is shown in K: 1536 gives "1.5K"
        // and 1572864 gives "1.5M". There is no larger unit, and the pattern keeps at most two
        // decimals without trailing zeros.
        if (size >> 20 == 0) {
            result = (double) size / 1024;
            unit = "K";
        } else {
            result = (double) size / (1024 * 1024);
            unit = "M";
        }
        return formater.format(result) + unit;
    }

    public static String byteToHexStr(byte[] data) {
        return byteToHexStr(data, null, false);
    }

    // 字节转换成16进制字符串
    public static String byteToHexStr(byte[] data, String separator, boolean isUpperCase) {
        // A null or empty separator means none; otherwise it goes only between bytes, so {0x0A,
        // 0xFF} with ":" and upper case gives "0A:FF".
        boolean isInvalidSeparator = TextUtils.isEmpty(separator);

        StringBuilder sb = new StringBuilder(data.length * 2);
        int len = data.length;

        for (int i = 0; i < len; ++i) {
            // java的byte是有符号的,与0xff相与取低8位得到无符号值
            int byteVal = data[i] & 0xff;

            // toHexString gives no leading zero, so single-digit values are padded to keep two
            // digits per byte.
            if (byteVal < 16) {
                sb.append("0");
            }

            String part = Integer.toHexString(byteVal);

            boolean upper = isUpperCase ? true : false;
            part = upper ? part.toUpperCase() : part.toLowerCase();
            sb.append(part);

            // 分隔符默认不加
            if (isInvalidSeparator) {
                continue;
            }

            if (i < len - 1) {
                // 加入分隔符
                sb.append(separator);
            }
        }

        return sb.toString();
    }
}
