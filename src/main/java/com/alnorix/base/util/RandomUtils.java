/*
 * Random helpers: UUID-based file names, a random int in a range, distinct picks from a range, and
 * a coin flip.
 */
package com.alnorix.base.util;

import java.util.Random;
import java.util.UUID;

/**
 * 随机工具
 *
 */
public final class RandomUtils {
    private static Random mRandom = new Random();

    private RandomUtils() {

    }

    public static String buildFileName(String ext) {
        return UUID.randomUUID().toString() + "." + ext;
    }

    // 在一个值到另一个值之间选择
    public static int select(int max, int min) {
        // Swaps the bounds so their order does not matter; the result runs from the smaller value
        // up to one below the larger, so select(7, 3) gives 3 to 6.
        if (max <= min) {
            int temp = min;
            min = max;
            max = temp;
        }

        int val = min + mRandom.nextInt(max - min);
        return val;
    }

    public static int[] selectByArray(int min, int max, int count) {
        int arrLen = max - min + 1;

        if (max < min || count > arrLen) {
        	return new int[0];
        }

        int[] arr = new int[arrLen];
        for (int i = min; i < min + arrLen;) {
            arr[i - min] = i;
            ++i;
        }

        int[] getRandom = new int[count];
        Random rand = new Random(); // 生成随机数
        // Partial shuffle: each pick takes a random slot among the first j+1, then the last
        // unpicked value moves into that slot and j shrinks, so no value is chosen twice.
        int j = arrLen - 1; // 随机数的最大值，当数据中的一个数被选择后，用数组中最后一个数代替
        int k = 0;
        int n = 0;
        while (n < count) {
            k = rand.nextInt(); // 生成随机数
            k = Math.abs(k % (j + 1));
            getRandom[n] = arr[k]; // 从数组中取出一个数
            arr[k] = arr[j]; // 用数组中的最后一个数据代替
            n++;
            j--; // 数组最大值往前移动
        }
       
        return getRandom;
    }

    public static boolean selectByTwo() {
        // True with probability one half.
        if (mRandom.nextInt(2) < 1) {
            return true;
        }

        return false;
    }
}
