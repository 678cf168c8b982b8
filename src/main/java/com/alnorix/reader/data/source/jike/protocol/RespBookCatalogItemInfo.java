/*
 * One catalog entry, a chapter id with its display name, copied as-is into BookCatalogItemInfo.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 书籍目录信息
 */
@JSONClass
public class RespBookCatalogItemInfo {

    @JSONField(name = "chapter_id")
    public String chapterID;
    @JSONField(name = "chapter_name")
    public String chapterName;

}
