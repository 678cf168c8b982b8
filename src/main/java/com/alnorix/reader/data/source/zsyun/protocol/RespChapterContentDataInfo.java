/*
 * Data object of the chapter-content response; ChapterContentNetGetter returns content unchanged.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespChapterContentDataInfo
{
    @JSONField(name = "content")
    public String content;
}
