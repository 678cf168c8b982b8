/*
 * Store home page response, made of recommendation groups under the same recommends key the book
 * detail uses.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.List;

/**
 * 书城首页响应信息
 */
@JSONClass
public class RespStoreIndexInfo extends RespBasicInfo {

    @JSONField(name = "recommends")
    public List<RespRecommendsInfo> recommends;
}
