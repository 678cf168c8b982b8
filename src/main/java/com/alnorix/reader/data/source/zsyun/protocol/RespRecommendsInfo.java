/*
 * Envelope for the recommend request; data is a collection of RespRecommendItemInfo books.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespRecommendsInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public Collection<RespRecommendItemInfo> items;
}
