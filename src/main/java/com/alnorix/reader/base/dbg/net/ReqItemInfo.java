/*
 * Pairs a record's JSON data with the millisecond time it was built, and converts it to and from
 * the single "ts|data" line used in the on-disk record files.
 */
package com.alnorix.reader.base.dbg.net;

import com.alnorix.base.util.WrapperUtils;

public class ReqItemInfo {

    public long buildTS;
    public String data;

    public ReqItemInfo(long buildTS, String data) {
        this.buildTS = buildTS;
        this.data = data;
    }

    public ReqItemInfo(String data) {
        this.buildTS = WrapperUtils.currentTimeMillis();
        this.data = data;
    }

    public static String buildToStr(ReqItemInfo item) {
        return String.format("%d|%s", item.buildTS, item.data);
    }

    public static ReqItemInfo parseFromStr(String str) {
        // Splits at the first '|' only, so pipes inside the data survive; e.g. "12345|a|b" gives
        // ts 12345 and data "a|b".
        int idx = str.indexOf("|");

        long builtTS = Long.parseLong(str.substring(0 , idx));
        String data = str.substring(idx + 1);

        return new ReqItemInfo(builtTS, data);
    }

}
