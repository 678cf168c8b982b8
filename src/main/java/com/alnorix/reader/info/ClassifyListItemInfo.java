/*
 * Wraps one book's basic info, created empty so it can be filled in.
 */
package com.alnorix.reader.info;

/**
 * 某一分类的图书列表项目
 */
public class ClassifyListItemInfo {
    public BookBasicInfo basic = new BookBasicInfo();
}
