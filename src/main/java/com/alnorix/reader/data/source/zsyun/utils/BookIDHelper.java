/*
 * Joins a raw book ID and a category ID into one string with a fixed separator, and splits such a
 * string back into its two parts.
 */
package com.alnorix.reader.data.source.zsyun.utils;

public class BookIDHelper {
    private static final String SEPARATOR = "-<c>-";

    public static final String buildID(String orig, String categoryID) {
        // Example: orig "123" and category "7" give "123-<c>-7".
        String id = String.format("%s%s%s", orig, SEPARATOR, categoryID);
        return id;
    }

    public static final IDInfo parseID(String id) {
        // split reads the separator as a regular expression, but it holds no special characters,
        // so it matches literally.
        String[] ss = id.split(SEPARATOR);
        // The id must contain the separator; with none, split returns one element and ss[1]
        // throws.
        IDInfo info = new IDInfo(ss[0], ss[1]);
        return info;
    }

    public static class IDInfo {
        public String rawID;
        public String categoryID;

        public IDInfo(String rawID, String categoryID) {
            this.rawID = rawID;
            this.categoryID = categoryID;
        }
    }
}
