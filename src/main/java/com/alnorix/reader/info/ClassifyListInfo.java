/*
 * Holds the books listed under one classification, starting empty.
 */
package com.alnorix.reader.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一分类图书列表
 */
public class ClassifyListInfo {
    public List<ClassifyListItemInfo> items = new ArrayList<>();
}
