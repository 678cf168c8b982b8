/*
 * Carries what opening a book needs: its basic info, rack flag and reading record.
 */
package com.alnorix.reader.info;

/**
 * 阅读书籍所需详情
 */
public class BookReadInfo {
    public BookBasicInfo basic;
    public boolean isInRack;
    public ReadRecordInfo record;
}
