/*
 * Envelope for the book info request, whose data object holds a single book's details.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespBookDetailInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public RespBookDetailDataInfo data;
}
