package com.alnorix.base.util;

import java.util.Collection;

/**
 * 集合工具
 *
 */
public final class CollectionUtils {

    private CollectionUtils() {

    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNoneEmpty(Collection<?> collection) {
        return isEmpty(collection) == false;
    }
}
