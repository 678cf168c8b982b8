/*
 * Search response whose books entries SearchNetGetter maps one by one into SearchResultItemInfo.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * 搜索结果响应信息
 */
@JSONClass
public class RespSearchResultInfo extends RespBasicInfo {

    @JSONField(name = "books")
    public Collection<RespSearchResultItemInfo> items;
}
