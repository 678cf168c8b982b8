/*
 * Catalog response holding the chapter entries of one book, bound from the JSON keys named in the
 * annotations.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * 书籍目录响应信息
 */
@JSONClass
public class RespBookCatalogInfo extends RespBasicInfo {

    @JSONField(name = "chapter_cnt")
    public int count;
    /**
     * Entries carry no book id; BookCatalogNetGetter adds it from the request.
     */
    @JSONField(name = "catalog")
    public Collection<RespBookCatalogItemInfo> items;
}
