/*
 * One search hit, holding a book's id, name, author, cover, description, status and word count as
 * text, and its last chapter.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 搜索结果信息
 */
@JSONClass
public class RespSearchResultItemInfo {

    @JSONField(name = "novel_id")
    public String novelID;
    @JSONField(name = "novel_name")
    public String novelName;
    @JSONField(name = "auther")
    public String auther;
    @JSONField(name = "cover_url")
    public String coverUrl;
    @JSONField(name = "description")
    public String description;
    /**
     * Text form, parsed by InfoBuilder.parseSerialStatus rather than compared as an integer.
     */
    @JSONField(name = "serial_status")
    public String serialStatusDesc;
    @JSONField(name = "word_cnt")
    public String wordCntDesc;
    @JSONField(name = "last_chapter_id")
    public String lastChapterID;
    @JSONField(name = "last_chapter_name")
    public String lastChapterName;
}
