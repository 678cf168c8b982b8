/*
 * Pairs a rack book's basic info with its reading record.
 */
package com.alnorix.reader.info;

/**
 * 书架中的书籍项目详情
 */
public class BookRackItemInfo {
    public BookBasicInfo basic;
    public ReadRecordInfo record;
}
