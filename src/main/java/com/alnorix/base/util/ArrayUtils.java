/*
 * Builds new ArrayLists from varargs, each sized up front to the input length.
 */
package com.alnorix.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据工具
 *
 */
public class ArrayUtils {

    // 自动过滤掉null的对象
    public static <T> List<T> asMutableList(T... items) {
        // Null items are skipped, so ("a", null, "b") gives [a, b], and the list may be shorter
        // than its capacity.
        List<T> itemList = new ArrayList<T>(items.length);

        for (T item : items) {
            if (item == null) {
                continue;
            }
            itemList.add(item);
        }

        return itemList;
    }
    
    public static List<Integer> asMutableIntList(int...items) {
        List<Integer> itemList = new ArrayList<Integer>(items.length);
        
        for (Integer item : items) {
            if (item == null) {
                continue;
            }
            // Each int is boxed and kept in input order.
            itemList.add(Integer.valueOf(item));
        }

        return itemList;
    }
}
