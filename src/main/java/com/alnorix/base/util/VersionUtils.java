/*
 * Compares dotted numeric version strings. Each string is split into an int array, and the two
 * arrays are compared field by field over their shared length. Any version that cannot be parsed
 * yields -2.
 */
package com.alnorix.base.util;

public final class VersionUtils {
    private VersionUtils() {}

    private static int[] splitVersion(String ver) {
        // A null version throws NullPointerException here; it is not turned into -2.
        String[] part_list = ver.split("\\.");
        if(part_list == null) {
            return null;
        }

        try {
            int[] ret_val = new int[part_list.length];
            for(int i = 0; i < part_list.length; ++i) {
                ret_val[i] = Integer.parseInt(part_list[i]);
            }
            return ret_val;
        }
        catch (NumberFormatException e) {
            // A field that is not an integer makes the whole version invalid, such as the empty
            // field in "1..2", a letter, or an empty string.
            return null;
        }
    }

    /**
     *比较两个版本号
     * @param newVer 版本号
     * @param oldVer 版本号 (old ver)
     * @return 1 common_prefix old_ver < new_ver
     *         0 common_prefix old_ver == new_ver
     *        -1 common_prefix old_ver > new_ver
     *        -2 version nums error
     */
    public static int cmpVersion(String newVer, String oldVer) {
        int[] newNumList = splitVersion(newVer);
        if(newNumList == null) {
            return -2;
        }
        int[] oldNumList = splitVersion(oldVer);
        if(oldNumList == null) {
            return -2;
        }

        // Fields are compared as numbers, so "1.10" against "1.9" returns 1. Trailing extra fields
        // are ignored, so "1.2" and "1.2.5" compare as 0.
        for(int i = 0; i < newNumList.length && i < oldNumList.length; ++i) {
            if(newNumList[i] > oldNumList[i]) {
                return 1;
            }
            if(newNumList[i] < oldNumList[i]) {
                return -1;
            }
        }
        return 0;
    }
}
