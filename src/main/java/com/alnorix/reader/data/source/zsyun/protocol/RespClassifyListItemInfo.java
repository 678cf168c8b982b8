/*
 * One book in a category listing, read from the same JSON keys as the book info response, with
 * counts and chapter ids alongside the basic fields.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespClassifyListItemInfo
{
    @JSONField(name = "bid")
    public String id;
    @JSONField(name = "category_id")
    public String categoryID;
    @JSONField(name = "book_name")
    public String name;
    @JSONField(name = "category_name")
    public String categoryName;
    @JSONField(name = "cover")
    public String coverUrl;
    @JSONField(name = "author")
    public String auther;
    @JSONField(name = "size")
    public long   wordCnt;
    @JSONField(name = "intro")
    public String description;
    @JSONField(name = "status")
    public int serialStatus;
    @JSONField(name = "chapter_count")
    public int chapterCnt;

    // yyyy-MM-ddTHH:mm:ss.SZ
    @JSONField(name = "updated_at")
    public String lastChapterUpdateTime;

    /**
     * The first and last chapter ids are declared long here, while RespBookDetailDataInfo keeps
     * the same keys as strings.
     */
    @JSONField(name = "first_cid")
    public long   firstChapterID;
    @JSONField(name = "last_cid")
    public long   lastChapterID;
    @JSONField(name = "last_chapter_name")
    public String lastChapterName;
}
