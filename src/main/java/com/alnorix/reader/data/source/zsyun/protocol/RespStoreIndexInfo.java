/*
 * Envelope for the store index; data is a JSON object that maps string keys to labelled sections
 * of books.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Map;

@JSONClass
public class RespStoreIndexInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public Map<String, RespStoreItemInfo> items;
}
