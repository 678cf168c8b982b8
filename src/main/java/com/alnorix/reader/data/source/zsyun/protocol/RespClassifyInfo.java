/*
 * Envelope for a category list response; data is a collection of categories, each an id and a
 * name.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespClassifyInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public Collection<RespClassifyItemInfo> items;
}
