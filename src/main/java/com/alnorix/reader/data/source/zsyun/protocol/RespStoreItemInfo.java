/*
 * One store section: its display label and the books listed under it, in the same shape as
 * recommend items.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespStoreItemInfo
{
    @JSONField(name = "label")
    public String name;

    @JSONField(name = "books")
    public Collection<RespRecommendItemInfo> items;
}
