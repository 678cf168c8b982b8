/*
 * Chapter detail response whose list holds content URL entries; only the first entry is read.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.List;

/**
 * 章节详情响应信息
 */
@JSONClass
public class RespChapterDetailInfo extends RespBasicInfo {

    @JSONField(name = "chapters")
    public List<RespChapterDetailItemInfo> items;
}
