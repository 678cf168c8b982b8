package com.alnorix.reader.data.source.utils;

import com.alnorix.reader.data.source.BookSource;

/**
 * ID助手类
 *
 */
public class IDHelper {

    /**
     * 构建完整ID
     *
     * @param bookSrc 书源
     * @param rawID 原始ID
     * @return 完整ID
     */
    public static final String buildID(BookSource bookSrc, String rawID) {
        // Full ID is ctrlID, '#', raw ID, e.g. "a" and "42" give "a#42".
        return String.format("%s#%s", bookSrc.ctrlID, rawID);
    }

    /**
     * 抽取完整ID中的信息
     *
     * @param id 完整ID
     * @return 抽取信息
     */
    public static IDInfo parseID(String id) {
        // A raw ID holding '#' is cut at it. Input without '#', or ending in it, throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = id.split("#");
        return new IDInfo(BookSource.findByCtrlID(parts[0]), parts[1]);
    }

    /** ID抽取信息 */
    public static class IDInfo {
        public BookSource source;
        public String rawID;

        public IDInfo(BookSource bookSrc, String rawID) {
            this.source = bookSrc;
            this.rawID = rawID;
        }
    }

}
