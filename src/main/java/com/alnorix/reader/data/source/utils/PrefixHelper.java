/*
 * Rewrites, in place, the book and category ids inside a source's info objects, so that each reads
 * ctrlID#rawID as built by IDHelper.buildID. Container overloads walk their lists and pass nested
 * BookBasicInfo objects to the BookBasicInfo overload, while the others prefix their own id fields
 * directly. Each call adds another prefix, so applying it twice gives ctrlID#ctrlID#rawID, and
 * IDHelper.parseID would then return the ctrlID as the raw id.
 */
package com.alnorix.reader.data.source.utils;

import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.annimon.stream.Stream;

/*
 * 前缀助手类
 * 负责ID加上前缀的工作
 *
 */
public class PrefixHelper {

    /**
     * Goes through every recommend group, and from there through each item's book basics.
     */
    public static void addBySource(StoreIndexInfo info, BookSource src) {
        Stream.of(info.recommends).forEach(recommends -> {
            PrefixHelper.addBySource(recommends, src);
        });
    }

    public static void addBySource(RecommendsInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            PrefixHelper.addBySource(item.bookBasic, src);
        });
    }

    /**
     * For a source whose ctrlID is "jk", an id of "123" becomes "jk#123".
     */
    public static void addBySource(BookBasicInfo info, BookSource src) {
        info.id = IDHelper.buildID(src, info.id);
    }

    /**
     * Category items carry their own id field rather than a nested book, so they are prefixed
     * directly.
     */
    public static void addBySource(ClassifyInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            item.id = IDHelper.buildID(src, item.id);
        });
    }

    public static void addBySource(ClassifyItemInfo info, BookSource src) {
        info.id = IDHelper.buildID(src, info.id);
    }

    /**
     * Prefixes the book basics of each listed book.
     */
    public static void addBySource(ClassifyListInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            PrefixHelper.addBySource(item.basic, src);
        });
    }

    public static void addBySource(BookDetailInfo info, BookSource src) {
        PrefixHelper.addBySource(info.basic, src);

        // Only recommend is null-checked, so a detail without recommendations still gets its basic
        // id prefixed.
        if (info.recommend != null) {
            PrefixHelper.addBySource(info.recommend, src);
        }
    }

    /**
     * Catalog entries hold the owning book's id in bookID, which is prefixed once per entry.
     */
    public static void addBySource(BookCatalogInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            item.bookID = IDHelper.buildID(src, item.bookID);
        });
    }

    public static void addBySource(SearchRecommendInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            item.bookID = IDHelper.buildID(src, item.bookID);
        });
    }

    /**
     * Search results are prefixed through item.basic.id directly, without going through the
     * BookBasicInfo overload.
     */
    public static void addBySource(SearchResultInfo info, BookSource src) {
        Stream.of(info.items).forEach(item -> {
            item.basic.id = IDHelper.buildID(src, item.basic.id);
        });
    }

}
