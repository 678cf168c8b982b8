/*
 * One chapter entry, holding only the chapter_url value that ChapterURLNetGetter returns.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 章节详情信息
 */
@JSONClass
public class RespChapterDetailItemInfo {

    @JSONField(name = "chapter_url")
    public String contentUrl;
}
