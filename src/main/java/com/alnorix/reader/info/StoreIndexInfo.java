/*
 * Data for the store's home page: recommendation groups, null until set.
 */
package com.alnorix.reader.info;

import java.util.List;

/**
 * 主页（书城）首页信息，包括各种推荐信息
 */
public class StoreIndexInfo {
    public List<RecommendsInfo> recommends;
}
