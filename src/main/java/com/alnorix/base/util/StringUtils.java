/*
 * String helpers over the platform and JDK: emptiness checks through TextUtils, formatting pinned
 * to Locale.US, joining with a separator, and charset conversions that log an
 * UnsupportedEncodingException and return a default instead of throwing.
 */
package com.alnorix.base.util;

import android.text.TextUtils;

import com.alnorix.base.trace.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 * 
 */
public final class StringUtils {

    private StringUtils() {

    }

    /**
     * Locale.US keeps number formatting fixed, so "%.1f" with 1.5 gives "1.5" even where the
     * device locale uses a comma.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }


    public static boolean isNoneEmpty(String str) {
        return TextUtils.isEmpty(str) == false;
    }

    /**
     * True for both null and a zero-length string.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNoneEmpty(CharSequence str) {
        return TextUtils.isEmpty(str) == false;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    // 字符数组拼装成字符串
    public static String joinArray(String[] strArray, String regex) {
        // Arrays.asList wraps the array as a fixed-size list view instead of copying it.
        List<String> strList = Arrays.asList(strArray);
        return joinList(strList, regex);
    }

    // 字符数组拼装成字符串
    public static String joinList(Collection<String> strList, String regex) {
        // An empty collection gives "".
        StringBuffer strBuffer = new StringBuffer();
        boolean first = true;

        for (String str : strList) {
            // Every string after the first is preceded by the separator, even if the first is empty.
            if (first) {
                first = false;
                strBuffer.append(str);
            } else {
                strBuffer.append(regex).append(str);
            }
        }

        return strBuffer.toString();
    }
    
    // 自动转换字符集， 源字符集为平台默认字符集
    public static String chgCharset(String source, String to_type, String def_val) {
        if (source == null) {
            return def_val;
        }

        try {
            // Encodes with the platform default charset and decodes those same bytes as to_type,
            // so only the reading of the bytes changes.
            byte[] bytes = source.getBytes();
            return new String(bytes, to_type);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }

        return def_val;
    }


    // 自动转换字符集
    public static String chgCharset(String source, String src_type, String dst_type, String def_val) {
        if (source == null) {
            return def_val;
        }

        try {
            // Encodes with src_type and decodes with dst_type; an unsupported name for either
            // returns def_val.
            byte[] bytes = source.getBytes(src_type);
            return new String(bytes, dst_type);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }

        return def_val;
    }

    // 字节转为字符串
    public static String fromBytes(byte[] source, String charset, String def_val) {
        try {
            return new String(source, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }

        return def_val;
    }
    
    // 字符串转为字节
    public static byte[] toBytes(String source, String charset) {
        try {
            // Returns null when the charset name is not supported.
            return source.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }

        return null;
    }
}
