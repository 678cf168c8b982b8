/*
 * Book detail response holding the book's basic data, chapter bounds, categories and
 * recommendation groups, which BookDetailNetGetter converts into a BookDetailInfo.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.List;

/**
 * 书籍详情响应信息
 */
@JSONClass
public class RespBookDetailInfo extends RespBasicInfo {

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
    @JSONField(name = "chapter_cnt")
    public int chapterCnt;
    /**
     * Arrives as text and is passed through InfoBuilder.parseWordCnt.
     */
    @JSONField(name = "word_cnt")
    public String wordCntDesc;
    /**
     * 2 becomes FINISH and any other value CONTINUE, for example 1 gives CONTINUE.
     */
    @JSONField(name = "serial_status")
    public int serialStatus;
    @JSONField(name = "first_chapter_id")
    public String firstChapterID;
    @JSONField(name = "last_chapter_id")
    public String lastChapterID;
    @JSONField(name = "last_chapter_name")
    public String lastChapterName;
    /**
     * Parsed with the pattern yyyy-MM-dd HH:mm:ss into milliseconds.
     */
    @JSONField(name = "last_chapter_update")
    public String lastChapterUpdateTime;
    /**
     * Comma-separated: "a,b" becomes the list [a, b]; it must not be null.
     */
    @JSONField(name = "novel_category")
    public String novelCategory;
    @JSONField(name = "banner_url")
    public String bannerUrl;
    @JSONField(name = "in_bookrack")
    public int isInBookrack;
    @JSONField(name = "read_chapter_index")
    public int readChapterIndex;
    /**
     * Only the first group is converted, so the list must hold at least one entry.
     */
    @JSONField(name = "recommends")
    public List<RespRecommendsInfo> recommends;
}
