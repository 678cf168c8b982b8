/*
 * One recommendation group: a title, a kind and display settings over a list of recommended books.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.List;

/**
 * 推荐配置
 */
@JSONClass
public class RespRecommendsInfo {

    /**
     * Known dispType values; 3 and 4 have no constant here.
     */
    public static final int DISP_TYPE_LIST = 1;
    public static final int DISP_TYPE_MAXTRIX = 2;
    public static final int DISP_TYPE_BANNER = 5;

    /**
     * Known values of type.
     */
    public static final int TYPE_SEARCH_INFO = 100;
    public static final int TYPE_BANNER_RECOMMEND = 102;

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "display_type")
    public int dispType;
    @JSONField(name = "display_order")
    public int dispOrder;
    /**
     * Books of this group, in the order the response lists them.
     */
    @JSONField(name = "recommends_arr")
    public List<RespRecommendItemInfo> items;
}
