/*
 * One search suggestion, holding only a book id and its name.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 搜索推荐信息
 */
@JSONClass
public class RespSearchRecommendItemInfo {

    @JSONField(name = "novel_id")
    public String novelID;
    @JSONField(name = "novel_name")
    public String novelName;
}
