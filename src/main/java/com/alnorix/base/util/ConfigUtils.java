/*
 * Converts between collections and delimited config strings: lists are joined with "," or "|",
 * maps become "key:value" pairs joined by ",", and parsing splits on the same characters. The
 * merge helpers copy only what the destination lacks, so existing entries in dst always win.
 */
package com.alnorix.base.util;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 配置工具
 *
 */
public class ConfigUtils {


    /**
     * Returns null, not "", for a null or empty collection. Every value after the first gets a
     * separator, even when earlier values are empty: ["", "a"] gives ",a".
     */
    private static String toString(Collection<String> values, String split) {
        if (CollectionUtils.isEmpty(values)) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        boolean first = true;

        for (String value : values) {
            if (first) {
                buffer.append(value);
                first = false;
            } else {
                buffer.append(split).append(value);
            }
        }

        return buffer.toString();
    }

    // 集合转字符串,间隔默认逗号
    public static String toString(Collection<String> values) {
        return toString(values, ",");
    }

    private static String buildMapKV(String key, String value) {
        return String.format("%s:%s", key, value);
    }

    /**
     * Pairs follow the map's key iteration order, so {a=1, b=2} gives "a:1,b:2"; a null value
     * prints as "null". A null or empty map returns null.
     */
    public static String toString(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        for (String key : values.keySet()) {
            String value = values.get(key);

            if (buffer.length() == 0) {
                buffer.append(buildMapKV(key, value));
            } else {
                buffer.append(",").append(buildMapKV(key, value));
            }
        }

        return buffer.toString();
    }


    // 字符串转列表
    public static List<String> toList(String str) {
        if (StringUtils.isEmpty(str)) {
            return new ArrayList<String>();
        }

        // String.split drops trailing empty pieces, so "a,,b," gives [a, "", b].
        return ArrayUtils.asMutableList(str.split(","));
    }

    // 字符串转列表
    public static List<String> valueToList(String str) {
        if (StringUtils.isEmpty(str)) {
            return new ArrayList<String>();
        }

        // split takes a regex, so the pipe is escaped to match it literally.
        return ArrayUtils.asMutableList(str.split("\\|"));
    }

    // 集合转字符串, 配置值用
    public static String valueToString(Collection<String> values) {
        return toString(values, "|");
    }


    public static Map<String, String> toMap(String str) {
        if (StringUtils.isEmpty(str)) {
            return new ArrayMap<String, String>();
        }

        String[] arrEntry = str.split(",");

        Map<String, String> map = new ArrayMap<String, String>(arrEntry.length);

        for (String strKV : arrEntry) {
            // The -1 limit keeps an empty value, so "a:" maps a to ""; for "a:b:c" only b is
            // stored, and a repeated key keeps its last value.
            String[] arrEntryKV = strKV.split(":", -1);
            map.put(arrEntryKV[0], arrEntryKV[1]);
        }

        return map;
    }

    // 合并map
    public static <T> void mergeMap(Map<String, T> dst, Map<String, T> src) {
        for (Map.Entry<String, T> entry : src.entrySet()) {
            // Keys already in dst keep their values; src only fills the gaps.
            if (false == dst.containsKey(entry.getKey())) {
                dst.put(entry.getKey(), entry.getValue());
            }
        }
    }

    // 合并列表
    public static <T> void mergeList(Collection<T> dst, Collection<T> src) {
        for (T val : src) {
            // Uses contains, so duplicates within src are added only once, and the work grows with
            // the size of dst times the size of src.
            if (false == dst.contains(val)) {
                dst.add(val);
            }
        }
    }
}
