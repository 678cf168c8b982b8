/*
 * Envelope for the chapter-content request, carrying code and message plus the chapter's data
 * object.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespChapterContentInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public RespChapterContentDataInfo data;
}
