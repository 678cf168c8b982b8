/*
 * One recommended book inside a recommendation group, with its id, name, author, images,
 * description, status and word count as text, plus a recommendation line.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 推荐配置的item项
 */
@JSONClass
public class RespRecommendItemInfo {

    @JSONField(name = "novel_id")
    public String novelID;
    @JSONField(name = "novel_name")
    public String novelName;
    @JSONField(name = "auther")
    public String auther;
    @JSONField(name = "cover_url")
    public String coverUrl;
    @JSONField(name = "banner_url")
    public String bannerUrl;
    @JSONField(name = "description")
    public String description;
    /**
     * Serial status arrives as text here, unlike the integer in RespBookDetailInfo.
     */
    @JSONField(name = "serial_status")
    public String serialStatusDesc;
    @JSONField(name = "word_cnt")
    public String wordCntDesc;
    /**
     * A short text shown with the recommended book.
     */
    @JSONField(name = "recommends_word")
    public String recommendWord;
}
