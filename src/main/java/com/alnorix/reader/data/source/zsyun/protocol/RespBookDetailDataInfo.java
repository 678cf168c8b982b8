/*
 * Book detail fields read from the info response. BookDetailNetGetter copies them into
 * BookDetailInfo and rebuilds the composite ID from bid and category_id.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespBookDetailDataInfo
{
    @JSONField(name = "bid")
    public String id;
    @JSONField(name = "category_id")
    public String categoryID;

    @JSONField(name = "book_name")
    public String name;
    @JSONField(name = "category_name")
    public String category;
    @JSONField(name = "author")
    public String auther;
    @JSONField(name = "intro")
    public String description;
    @JSONField(name = "cover")
    public String coverUrl;
    /**
     * Raw word count; BookDetailNetGetter turns it into units of ten thousand.
     */
    @JSONField(name = "size")
    public long wordCnt;
    @JSONField(name = "status")
    public int serialStatus;

    @JSONField(name = "chapter_count")
    public int chapterCnt;

    // yyyy-MM-ddTHH:mm:ss.SZ
    @JSONField(name = "updated_at")
    public String lastChapterUpdateTime;

    /**
     * Chapter ids stay strings here, unlike the long ids in RespClassifyListItemInfo.
     */
    @JSONField(name = "first_cid")
    public String firstChapterID;
    @JSONField(name = "last_cid")
    public String lastChapterID;
    @JSONField(name = "last_chapter_name")
    public String lastChapterName;
}
