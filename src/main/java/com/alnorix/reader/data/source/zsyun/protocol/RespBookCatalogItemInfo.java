/*
 * One catalog entry, holding a chapter's id and name as read from the cid and chapter_name JSON
 * keys.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespBookCatalogItemInfo
{
    @JSONField(name = "cid")
    public String chapterID;
    @JSONField(name = "chapter_name")
    public String chapterName;
}
