/*
 * Envelope for a book list response whose data is a collection of book entries with category and
 * chapter fields.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespClassifyListInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public Collection<RespClassifyListItemInfo> items;
}
