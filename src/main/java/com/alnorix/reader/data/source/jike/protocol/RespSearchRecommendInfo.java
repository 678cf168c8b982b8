/*
 * Hot search suggestion response: a collection of book id and name pairs under hot_recommends.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * 搜索推荐响应信息
 */
@JSONClass
public class RespSearchRecommendInfo extends RespBasicInfo {

    @JSONField(name = "hot_recommends")
    public Collection<RespSearchRecommendItemInfo> items;
}
